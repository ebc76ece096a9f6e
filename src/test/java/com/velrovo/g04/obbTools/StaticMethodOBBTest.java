package com.velrovo.g04.obbTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The calls a Cocos2d-x Lua game makes to find its expansion file and copy it for the engine. */
@RunWith(RobolectricTestRunner.class)
public class StaticMethodOBBTest {

	private static final long SIZE = 184442572L; // the size StaticMethodOBB expects
	private File obb;
	private File copy;

	@Before
	public void setUp() {
		ShadowEnvironment.addExternalDir("sdcard"); // shared storage, where Play puts OBB files
		Robolectric.buildActivity(AppActivity.class).setup();
		String name = StaticMethodOBB.getObbFileName();
		assertEquals("main.9.com.allavel.pulongonhk.obb", name);
		obb = new File(AppActivity.appActivity.getObbDir(), name);
		copy = new File(Cocos2dxHelper.getCocos2dxWritablePath(), name);
	}

	@After
	public void tearDown() {
		obb.delete();
		copy.delete();
	}

	/** A sparse file of that size in the app's OBB folder, as Play would download it. */
	private void putObb(long size) throws IOException {
		obb.getParentFile().mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
			file.setLength(size);
		}
	}

	/** Whether this process still holds the file open (Linux lists its open files in /proc/self/fd). */
	private static boolean isOpen(File file) throws IOException {
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds) {
				try {
					if (Files.readSymbolicLink(fd).toString().equals(file.getCanonicalPath()))
						return true;
				} catch (IOException closedMeanwhile) {
				}
			}
		}
		return false;
	}

	@Test
	public void copiesTheExpansionFileToTheWritablePath() throws IOException {
		putObb(SIZE);
		assertEquals(obb.getParent() + File.separator, StaticMethodOBB.getObbFilePath());

		StaticMethodOBB.CopyObbToWritablePath();

		assertEquals(SIZE, copy.length());
		assertFalse("the copy is closed", isOpen(copy));
	}

	@Test
	public void aFailedCopyClosesBothFilesAndLeavesNoPart() throws IOException {
		putObb(SIZE);

		StaticMethodOBB.copyFile(obb.getPath(), copy.getPath(), 0); // a zero size fails after the first read

		assertFalse(isOpen(obb));
		assertFalse(isOpen(copy));
		assertFalse("no part of a copy is left", copy.exists());
	}

	@Test
	public void aFileOfAnotherSizeIsNotThereAndIsNotCopied() throws IOException {
		putObb(SIZE - 1);
		assertEquals("", StaticMethodOBB.getObbFilePath());

		StaticMethodOBB.CopyObbToWritablePath();

		assertFalse(copy.exists());
		assertTrue("the check keeps the file", obb.exists());
	}
}
