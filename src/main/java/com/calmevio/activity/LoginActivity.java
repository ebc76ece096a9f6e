/*
 * Drives the SDK's login screen: a tab pair switches between a login form and a registration form,
 * and buttons start account login, account registration, or registration through a Facebook login
 * and Graph requests. Each network path builds an ApiAsyncTask via CalmeVio and passes it to
 * sendData with SHOWDIALOG. Its listener then reports back through mHandler with SHOWTOAST,
 * REGISTER_SUCCESS or AppConfig.FLAG_SUCCESS. The fields userName, passWord, email and uid and the
 * static AppConfig.userType are shared state: click handlers and callbacks write them before
 * register() or login() reads them. On success the handler forwards a LoginInfo to
 * LCYGameSdk.LCYHandler with what 1, sets AppConfig.islogin and finishes.
 */
package com.calmevio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.calmevio.LCYGameSdk;
import com.calmevio.activity.view.AutoDialog;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.LoginInfo;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.ApiAsyncTask;
import com.calmevio.http.ApiRequestListener;
import com.calmevio.http.CalmeVio;
import com.calmevio.util.DensityUtils;
import com.calmevio.util.SecurityUtils;
import com.calmevio.util.AccountPreferences;
import com.unlock.sdk.facebook.UnlockFbApi;
import com.unlock.sdk.facebook.callbacks.FbICallback;
import com.unlock.sdk.facebook.entity.FbError;
import com.unlock.sdk.facebook.entity.FbLoginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity
{	
	private EditText lcyet_user,lcyet_psd,lcyet_u,lcyet_p,lcyet_pt,lcyet_em;
	private Button lcybut_user,lcybut_login,lcybut_find,lcybut_tiaok,lcybut_reg,
								lcybut_google,lcybut_facebook,lcybut_fanhui
								,lcybut_ucl,lcybut_psdcl;
	private CheckBox lcycb_psd,lcycb_p,lcycb_reg,lcycb_pt;
	private LinearLayout lcyll_login,lcyll_reg,lcyll_login_main;
	private RadioButton lcyrbut_logint,lcyrbut_regt;	//登录,注册选项点击图（下面会变色），登录图下面画一个不同颜色表示选中，反之为另一个
	
	/**
	 * Tasks returned by the CalmeVio start methods; loginTask and registerTask are sent with
	 * SHOWDIALOG so the handler can pass them to showDialog.
	 */
	private ApiAsyncTask loginTask,registerTask,maintainTask,buoysTask;
	private ResultAndMessage maintainResult;
	private RadioGroup layout_tab;
	
	/**
	 * Account loaded from preference slot 1 in onCreate. The login button compares the typed name
	 * with temUser, and autoLogin copies both values into userName and passWord.
	 */
	private String temUser,temPwd;
	/**
	 * Working credentials read by register() and login() when they build their requests, so they
	 * must be set before either call. The Facebook callbacks overwrite userName and email.
	 */
	private String userName = "",passWord = "",email="",uid="";
	/**
	 * Message codes for mHandler. They share one switch with AppConfig.FLAG_SUCCESS, so a
	 * duplicate value would not compile.
	 */
	private final int SHOWDIALOG = 1001;
	private final int SHOWTOAST = 1002;
	private final int REGISTER_SUCCESS= 1003;
	private final int FLAG_AUTO_LOGIN= 1004;
	private AccountPreferences preferences;
	/**
	 * Set in onCreate when a stored account was found. autoLogin starts its countdown only while
	 * this is true, and clearing it ends the countdown thread's loop.
	 */
	private boolean autoflag = false;
	private AutoDialog autoDialog;
	/**
	 * Countdown ticks counted by the FLAG_AUTO_LOGIN case; it starts at 1 and is only ever
	 * incremented here.
	 */
	private int autotime = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(resourceId(this, "lcy_login", "layout"));
		init();
		preferences = new AccountPreferences(this);
		// Prefills the form from slot 1 and mirrors it into AppConfig, so a later login or
		// autoLogin starts from the stored type. With no stored account, autoflag stays false and
		// userType keeps whatever AppConfig already held.
		if(preferences.hasAccount())
		{
			temUser=preferences.getPreferenceData("account_file_name", "account_1");
			temPwd=preferences.getContentPW("password_1");
			uid=preferences.getPreferenceData("account_file_name", "uid_1");
			AppConfig.userType=preferences.getPreferenceData("account_file_name", "TYPE_1");
			lcyet_user.setText(temUser);
			lcyet_psd.setText(temPwd);
				AppConfig.saveMap(temUser,temPwd,uid,AppConfig.userType);
				autoflag = true;
		}
	}
	
	private void init()
	{
		lcyll_login = (LinearLayout) findViewById(resourceId(this, "lcyll_login", "id"));
		lcyll_reg = (LinearLayout) findViewById(resourceId(this, "lcyll_reg", "id"));
		lcyll_login_main=(LinearLayout) findViewById(resourceId(this, "lcyll_login_main", "id"));
		
		lcyrbut_logint = (RadioButton) findViewById(resourceId(this, "lcyrbut_logint", "id"));
		lcyrbut_regt = (RadioButton) findViewById(resourceId(this, "lcyrbut_regt", "id"));
		
		lcybut_user=(Button) findViewById(resourceId(this, "lcybut_user", "id"));
		lcybut_login=(Button) findViewById(resourceId(this, "lcybut_login", "id"));
		lcybut_find=(Button) findViewById(resourceId(this, "lcybut_find", "id"));
		lcybut_tiaok=(Button) findViewById(resourceId(this, "lcybut_tiaok", "id"));
		lcybut_reg=(Button) findViewById(resourceId(this, "lcybut_reg", "id"));
		
		lcybut_google=(Button) findViewById(resourceId(this, "lcybut_google", "id"));
		lcybut_facebook=(Button) findViewById(resourceId(this, "lcybut_facebook", "id"));
		lcybut_fanhui=(Button) findViewById(resourceId(this, "lcybut_fanhui", "id"));
		lcybut_ucl=(Button) findViewById(resourceId(this, "lcybut_ucl", "id"));
		lcybut_psdcl=(Button) findViewById(resourceId(this, "lcybut_psdcl", "id"));
		
		lcyet_user=(EditText) findViewById(resourceId(this, "lcyet_user", "id"));
		lcyet_psd=(EditText) findViewById(resourceId(this, "lcyet_psd", "id"));
		lcyet_u=(EditText) findViewById(resourceId(this, "lcyet_u", "id"));
		lcyet_p=(EditText) findViewById(resourceId(this, "lcyet_p", "id"));
		lcyet_pt=(EditText) findViewById(resourceId(this, "lcyet_pt", "id"));
		lcyet_em = (EditText) findViewById(resourceId(this, "lcyet_em", "id"));
		lcycb_psd = (CheckBox) findViewById(resourceId(this, "lcycb_psd", "id"));
		lcycb_p  = (CheckBox) findViewById(resourceId(this, "lcycb_p", "id"));
		lcycb_reg =  (CheckBox) findViewById(resourceId(this, "lcycb_reg", "id"));
		lcycb_pt =  (CheckBox) findViewById(resourceId(this, "lcycb_pt", "id"));
		
		layout_tab =  (RadioGroup) findViewById(resourceId(this, "lcyrg_co", "id"));
		// Marks the login tab at start; setTabSelected reads layout_tab, so this call must come
		// after that lookup.
		setTabSelected(lcyrbut_logint);
		
		lcyrbut_logint.setOnClickListener(this);
		lcyrbut_regt.setOnClickListener(this);
		lcybut_user.setOnClickListener(this);
		lcybut_login.setOnClickListener(this);
		lcybut_find.setOnClickListener(this);
		lcybut_tiaok.setOnClickListener(this);
		lcybut_reg.setOnClickListener(this);
		lcybut_google.setOnClickListener(this);
		lcybut_facebook.setOnClickListener(this);
		lcybut_fanhui.setOnClickListener(this);
		lcybut_ucl.setOnClickListener(this);
		lcybut_psdcl.setOnClickListener(this);
		
		lcybut_find.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); 
		lcybut_tiaok.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); 
		
		// Each visibility checkbox swaps its field between plain and masked display without
		// changing the text.
		lcycb_psd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					lcyet_psd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				else
				{
					lcyet_psd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		lcycb_p.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					lcyet_p.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				else
				{
					lcyet_p.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		lcycb_pt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					lcyet_pt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				else
				{
					lcyet_pt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		// The register button's enabled state follows the terms checkbox.
		lcycb_reg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					lcybut_reg.setEnabled(true);
				}
				else
				{
					lcybut_reg.setEnabled(false);
				}
			}
		});
	}

	//监听返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Swallows the back key so it never closes this screen; finish() is reached through
		// lcybut_fanhui or a successful login or registration.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v)
	{
		// Each branch resolves a view ID by name through resourceId and compares it with the
		// clicked view.
		if (v.getId() == resourceId(this, "lcyrbut_logint", "id"))
		{
			lcyll_reg.setVisibility(View.GONE);
			lcyll_login.setVisibility(View.VISIBLE);
			setTabSelected(lcyrbut_logint);
		} 
		else if (v.getId() == resourceId(this, "lcyrbut_regt", "id")) 
		{
			lcyll_login.setVisibility(View.GONE);
			lcyll_reg.setVisibility(View.VISIBLE);
			setTabSelected(lcyrbut_regt);
		}
		else if(v.getId()==resourceId(this, "lcybut_fanhui", "id"))
		{
			finish();
		}
		else if(v.getId()==resourceId(this, "lcybut_find", "id"))
		{
			Intent intent=new Intent(this, FindActivity.class);
			startActivity(intent);
		}
		else if(v.getId()==resourceId(this, "lcybut_user", "id"))
		{
			Intent intent=new Intent(this, UserActivity.class);
			startActivity(intent);
		}
		else if(v.getId()==resourceId(this, "lcybut_tiaok", "id"))
		{
			Intent intent=new Intent(this, ProvisionActivity.class);
			startActivity(intent);
		}
		else if(v.getId()==resourceId(this, "lcybut_ucl", "id"))
		{
			lcyet_user.setText("");
		}
		else if(v.getId()==resourceId(this, "lcybut_psdcl", "id"))
		{
			lcyet_psd.setText("");
		}
		
		
		else if(v.getId()==resourceId(this, "lcybut_facebook", "id"))
		{
			// Calls UnlockFbApi.logOut before starting the login flow in doFbLogin.
			UnlockFbApi.logOut();
			doFbLogin();
		}
		else if(v.getId()==resourceId(this, "lcybut_google", "id"))
		{
			// Registers as type 2 with whatever userName, passWord and email currently hold; no
			// form field is read here.
			AppConfig.userType="2";
			register();
			sendData(SHOWDIALOG, registerTask,mHandler);
		}
		else if(v.getId()==resourceId(this, "lcybut_reg", "id"))
		{
			// isInvalid runs first, so nothing is sent when a field fails. lcyet_em is read but
			// not passed to isInvalid.
			if (!isInvalid(lcyet_u,lcyet_p,lcyet_pt))
			{
				userName = lcyet_u.getText().toString();
				passWord = lcyet_p.getText().toString();
				email = lcyet_em.getText().toString();
				AppConfig.userType="1";
				register();
				sendData(SHOWDIALOG, registerTask,mHandler);
			}
		}
		else if(v.getId()==resourceId(this, "lcybut_login", "id"))
		{
			if (!isInvalid(lcyet_user,lcyet_psd))
			{
				userName = lcyet_user.getText().toString();
				passWord = lcyet_psd.getText().toString();
				// A name other than the stored one is treated as a plain account (type 1). The
				// stored name keeps the current AppConfig.userType, so a saved type 3 account
				// logged in from the form stays type 3.
				if(!userName.equals(temUser))
				{
					AppConfig.userType = "1";
				}
				login();
				sendData(SHOWDIALOG, loginTask,mHandler);
			}
		}
	}

	/**
	 * Draws the selection bar as the bottom compound drawable, half the screen wide and 3 dp high;
	 * on a 1080 px wide screen the bar is 540 px wide. Every other child of layout_tab is
	 * deselected and loses its drawable, so each child must be a Button or the cast throws.
	 */
	private void setTabSelected(Button btnSelected)
	{
		Drawable drawable = getResources().getDrawable(
				resourceId(this, "lcy_corners_tvbg", "drawable"));
		int screenWidth = DensityUtils.getScreenSize(this)[0];
		drawable.setBounds(0, 0, screenWidth / 2, DensityUtils
				.dipTopx(this, 3.0F));
		btnSelected.setSelected(true);
		btnSelected.setCompoundDrawables(null, null, null, drawable);
		int tabCount = layout_tab.getChildCount();
		for (int i = 0; i < tabCount; i++)
		{
			if (btnSelected.getId() == layout_tab.getChildAt(i).getId())
			{
				continue;
			}
			layout_tab.getChildAt(i).setSelected(false);
			((Button) layout_tab.getChildAt(i)).setCompoundDrawables(null, null, null, null);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Runs a chain of asynchronous calls: a read-permission login, a /me request for id and email,
	 * then ids_for_business for that id, and only then register() with type 3. userName is
	 * overwritten at each step, so register sees the last value.
	 */
	private void doFbLogin()
	{		

		UnlockFbApi.logInWithReadPermissions(this, new FbICallback<FbLoginResult>()
		{

			@Override
			public void onSuccess(final FbLoginResult t) {
				t.getLoginResult().getAccessToken().toString();
				GraphRequest request = GraphRequest.newMeRequest(t.getLoginResult().getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						AppConfig.lcyLog(""+response);
						AppConfig.lcyLog(object.toString());
						try 
						{
							// Without an id there is nothing to build the account from, so the
							// chain stops here and no registration is sent.
							if(!object.has("id")||object.isNull("id"))
							{
								return;
							}
							// If email is absent, getString throws and the catch leaves email
							// unchanged. userName already holds the id, so the chain continues.
							userName =object.getString("id");
							email =object.getString("email"); 
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						// 取该用户在同一商家下所有应用的 ID，用 & 连接作为账号
						new GraphRequest(
				                t.getLoginResult().getAccessToken(),
				                "/"+userName+"/ids_for_business",
				                null,
				                HttpMethod.GET,
				                new GraphRequest.Callback() {
				                    @Override
				                    public void onCompleted(GraphResponse response) {
				                    	AppConfig.lcyLog("nei:"+response.getJSONObject());
				                        	JSONObject object = response.getJSONObject();
				                        	// Joins the listed ids with &: data [{id:a},{id:b}]
				                        	// gives a&b.
				                        	StringBuffer id = new StringBuffer();
				                        	if(object.has("data") && !object.isNull("data"))
				                        	{
				                        		try {
													JSONArray array  = object.getJSONArray("data");
													int k = array.length();
													for(int i=0;i<k;i++)
													{
														JSONObject jsonSub = (JSONObject)array.opt(i);
														if(jsonSub.has("id") && !jsonSub.isNull("id"))
														{
															id.append(jsonSub.getString("id"));
															if(i<k-1)
															id.append("&");
														}
													}
													
												} catch (JSONException e) {
													e.printStackTrace();
												}
				                        	}
				                        	// With a missing or empty data list, userName stays
				                        	// the id from the /me request.
				                        	if(id.length() > 0)
				                        		userName = id.toString();	
				                        AppConfig.lcyLog("facebookID:"+userName);
				                        // Type 3 makes register's success path store the server's
				                        // account and a derived password in AppConfig.loginMap.
				                        AppConfig.userType="3";
				            			register();
				            			sendData(SHOWDIALOG, registerTask,mHandler);
				                    }
				                }
				        ).executeAsync();
					}
				});
				// The fields are set after the nested callback is built but before executeAsync,
				// so the /me request asks for id, name, email, gender and birthday.
				Bundle parameters = new Bundle();
				parameters.putString("fields", "id,name,email,gender,birthday");
				request.setParameters(parameters);
				request.executeAsync();
			}


			@Override
			public void onError(FbError error) {
				// The error text goes through the toast path, which also dismisses any open
				// dialogs.
				sendData(SHOWTOAST, error.toString(), mHandler);
			}

			@Override
			public void onCancel() {
			}  
        });
	}
	
	
	/**
	 * The Handler is created during construction on the main thread. Network listeners and the
	 * countdown thread post here instead of touching views directly.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			
			case SHOWTOAST:
				// Dismisses the auto-login dialog and the progress dialog before showing the
				// message; msg.obj must be a String.
				if(autoDialog!=null)
					autoDialog.dismiss();
				disDialog();
				showMsg((String)msg.obj);
				break;
			case FLAG_AUTO_LOGIN:
				
				// On the first five ticks autotime goes 1, 2, 3, 4, 5 with no action. The sixth
				// tick sees 6 and logs in, about 4.5 s after the first tick at 900 ms spacing.
				// Clearing autoflag ends the sender loop.
				if(autotime>5)
				{
					login();
					sendData(SHOWDIALOG, loginTask,mHandler);					
					autoflag = false;//关闭自动消失动画线程
				}
				autotime+=1;
				
				break;
			// Reached after register() succeeds. It reloads credentials from AppConfig.loginMap,
			// saves them with the uid set by the register listener, and switches the form back to
			// login. It then reports a LoginInfo to the SDK as a normal login does.
			case REGISTER_SUCCESS:
				ResultAndMessage ms = (ResultAndMessage)msg.obj;
				disDialog();
				userName = AppConfig.loginMap.get("user");
				passWord = AppConfig.loginMap.get("pwd");
				AppConfig.userType = AppConfig.loginMap.get("type"); 
				temUser = userName;
				lcyet_user.setText(userName);
				lcyet_psd.setText(passWord);
				preferences.saveAccount(userName,passWord ,uid,AppConfig.userType); 
				lcyrbut_logint.setChecked(true);
				lcyll_reg.setVisibility(View.GONE);
				lcyll_login.setVisibility(View.VISIBLE);
				LoginInfo info = new LoginInfo();
				info.setToken(ms.getToken());
				info.setUserId(ms.getAccountId());
				info.setUserName(userName);
				//注册成功后 调用adjust的数据--------------------------
				AppConfig.adjustLog(AppConfig.ADJUSTREGISTER);
				// what 1 carries the LoginInfo to LCYGameSdk.LCYHandler; the FLAG_SUCCESS case
				// sends a message of the same shape.
				Message loginMsg = new Message();
				loginMsg.what = 1;
				loginMsg.obj = info;
				LCYGameSdk.LCYHandler.sendMessage(loginMsg);
				AppConfig.islogin = true;
				finish();
				break;
			case SHOWDIALOG:
				showDialog((ApiAsyncTask)msg.obj);
				break;
			// Reached after login() succeeds. The listener has already saved the account, so this
			// case only reports to the SDK and closes the screen.
			case AppConfig.FLAG_SUCCESS:
				ResultAndMessage r = (ResultAndMessage)msg.obj;
				disDialog();
				LoginInfo login = new LoginInfo();
				login.setToken(r.getToken());
				login.setUserId(r.getAccountId());
				login.setUserName(userName);
				loginMsg = new Message();
				loginMsg.what = 1;
				loginMsg.obj = login;
				LCYGameSdk.LCYHandler.sendMessage(loginMsg);
				AppConfig.islogin = true;
				/*登陆成功*/
				try
				{
					finish();
				}
				catch(Exception e)
				{
					AppConfig.lcyLog("finish:"+e.toString());
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Consumes the first back-key event on a dialog so back cannot dismiss it; repeated events
	 * return false.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener()
	{
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0)
			{
				return true;
			}
			return false;
		}
	};
	
	/**
	 * Builds a non-cancelable dialog with one button. That button dismisses the dialogs here and
	 * then calls LCYGameSdk.finishAllActivity.
	 */
	private void showExitDialog(String title)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setPositiveButton(resourceId(this, "lcy_exitgame"), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface exitdialog, int which)
			{
				exitdialog.dismiss();
				disDialog();
				LCYGameSdk.finishAllActivity();
				
			}
		});
		builder.setOnKeyListener(keylistener).setCancelable(false);
		builder.create().show();
	}

	
/*
 * 维护 及 悬浮框
 */
	private void maintain()
	{
			// Keeps the server result in maintainResult; errors are ignored.
			maintainTask = CalmeVio.get().startMaintain("renren", new ApiRequestListener()
			{
				@Override
				public void onSuccess(Object obj)
				{
					maintainResult = (ResultAndMessage)obj;
				}
				@Override
				public void onError(int statusCode)
				{
					
				}
			});
	}
	
	private void createFloatView(final ResultAndMessage result)
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			}
		} );
		
	}
	
	/**
	 * Stores the result in LCYGameSdk.buoysResult only when getResult() is 1; null results and
	 * errors leave it untouched.
	 */
	private void buoys()
	{
		buoysTask = CalmeVio.get().startBuoys("renren",new ApiRequestListener() {
			
			@Override
			public void onSuccess(Object obj)
			{
				if(obj!=null)
				{
					ResultAndMessage result=(ResultAndMessage)obj;
					if(result.getResult()==1)
					{
						LCYGameSdk.buoysResult=result;
					}
				}
			}
			
			@Override
			public void onError(int statusCode)
			{
			}
		});
	}
	
	
	
	/**
	 * 注册
	 */
	private void register()
	{
			// Sends userName, passWord and email. On result 1 it fills AppConfig.loginMap, uid and
			// AppConfig.token and posts REGISTER_SUCCESS. Otherwise it posts a toast whose text
			// resource is named by the server message, or lcy_error.
			registerTask = CalmeVio.get().startRegister(this, userName, passWord, email, new ApiRequestListener()
			{
				@Override
				public void onSuccess(Object obj)
				{
					if (obj != null)
					{
						ResultAndMessage rm = (ResultAndMessage) obj;

						int re = rm.getResult(); // 注册结果
						String error_code = rm.getMsg(); // 错误提示

						String account = rm.getAccount();
						if (re == 1)
						{
							sendData(SHOWTOAST, resourceId(LoginActivity.this, "lcy_registersuccess"), mHandler);
							// For types other than 1 the account name comes from the server; for
							// type 1, loginMap keeps whatever user it already held.
							if(!"1".equals(AppConfig.userType))
							AppConfig.loginMap.put("user", account);
							if("3".equals(AppConfig.userType))
							{
								// A type 3 account gets a password computed by
								// SecurityUtils.getMD516 from the server account joined with a
								// fixed salt string.
								String ss = "YOUR_PASSWORD_SALT";
								
								String pwd = SecurityUtils.getMD516(account + ss);
								AppConfig.loginMap.put("pwd", pwd);
							}
							uid = rm.getAccountId();
							AppConfig.loginMap.put("uid", uid);
							AppConfig.token=rm.getToken(); 
							// Posted after the success toast, carrying the raw result so the
							// handler can read its token and account id.
							sendData(REGISTER_SUCCESS, obj, mHandler);
						}
						else
						{
							// A non-empty server message is used as a resource name; a null or
							// empty message falls back to lcy_error.
							if (error_code != null && !"".equals(error_code))
							{
								sendData(SHOWTOAST,resourceId(LoginActivity.this, error_code), mHandler);
							}
							else
							{
								sendData(SHOWTOAST, resourceId(LoginActivity.this, "lcy_error"), mHandler);
							}
						}
					}
				}

				@Override
				public void onError(int statusCode)
				{
					// Transport failures show one message whatever the statusCode.
					sendData(SHOWTOAST, resourceId(LoginActivity.this, "lcy_exception"), mHandler);
				}
			});
	}
	/**
	 * 登录
	 */
	private void login()
	{
			// On result 1 it stores uid and token, writes the credentials to AppConfig and to
			// preferences, then posts FLAG_SUCCESS. Failures post toasts as in register().
			loginTask = CalmeVio.get().startLogon(this, userName, passWord, new ApiRequestListener()
			{
				@Override
				public void onSuccess(Object obj)
				{
					if (obj != null)
					{
						ResultAndMessage rm = (ResultAndMessage) obj;
						
						int re = rm.getResult();
						String error_code = rm.getMsg();
						if (re == 1)
						{
							sendData(SHOWTOAST,resourceId(LoginActivity.this, "lcy_loginsuccess"), mHandler);
							uid = rm.getAccountId();
							AppConfig.token = rm.getToken();
							// Credentials are persisted here, before FLAG_SUCCESS is posted and
							// the activity finishes.
							AppConfig.saveMap(userName, passWord, uid,AppConfig.userType);
							preferences.saveAccount(userName,passWord ,uid ,AppConfig.userType); 
							sendData(AppConfig.FLAG_SUCCESS, obj, mHandler);
						}
						else
						{
							
							if (error_code != null && !"".equals(error_code))
							{
								sendData(SHOWTOAST, resourceId(LoginActivity.this, error_code), mHandler);
							}
							else
							{
								sendData(SHOWTOAST, resourceId(LoginActivity.this, "lcy_error"), mHandler);
							}
						}
					}
				}

				@Override
				public void onError(int statusCode)
				{
					sendData(SHOWTOAST, resourceId(LoginActivity.this, "lcy_exception"), mHandler);
				}
			});
	}
	/**
	 * Acts only when onCreate found a stored account. It shows AutoDialog with the stored name;
	 * that dialog's lcybut_auto button cancels by clearing autoflag. It also starts a thread that
	 * posts FLAG_AUTO_LOGIN every 900 ms while autoflag stays true.
	 */
	void autoLogin()
	{
		if(autoflag)
		{
			userName = temUser;
			passWord = temPwd;
			autoDialog = new AutoDialog(this,resourceId(this, "Lcy_MyDialog", "style"),new AutoDialog.AutoListener() {
				
				@Override
				public void onClick(View view)
				{
					if(view.getId()==resourceId(LoginActivity.this, "lcybut_auto", "id"))
					{
						autoflag = false;
						autoDialog.dismiss();
					}
				}
			},userName);
			autoDialog.setCancelable(false);
			autoDialog.show();
			// 倒计时，每 900 毫秒发一次消息，超过 5 次后自动登录
			new Thread(new Runnable()
			{
				@Override
				public void run() {
					// autoflag is read on this thread and written on the main thread; the loop
					// ends at the first check after it is cleared.
					while(autoflag)
					{
						mHandler.sendEmptyMessage(FLAG_AUTO_LOGIN);
						
						try {
							Thread.sleep(900);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}
	

}
