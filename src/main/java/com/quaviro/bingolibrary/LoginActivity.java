/*
 * Runs the library's account screen as one activity that swaps among six stacked layouts (login,
 * find password, account register, phone register, identity check and tips) by showing one and
 * hiding the rest. Clicks route through onClick to input checks that trim text, test emptiness and
 * lengths, pack a HashMap of parameters and pass it to UserManager with an IUICallback. Login and
 * identity-check results end in the same decision: missing identity info opens the identity form,
 * an allowed user is reported to the static iLogin callback and the activity finishes, and anyone
 * else sees the tips layout. Back and the tips confirm button report a cancel to iLogin.
 */
package com.quaviro.bingolibrary;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.bingolibrary.api.BingoManager;
import com.quaviro.bingolibrary.bean.User;
import com.quaviro.bingolibrary.callback.ILoginCallback;
import com.quaviro.bingolibrary.callback.IUICallback;
import com.quaviro.bingolibrary.manager.UserManager;
import com.quaviro.bingolibrary.util.DialogUtil;
import com.quaviro.bingolibrary.util.ScreenSetting;
import com.quaviro.bingolibrary.util.ToastUtil;
import com.quaviro.bingolibrary.util.VerificationUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Passed as the request code for the single permission request in checkPermission, which may
	 * cover both storage and phone-state permissions.
	 */
	private final int REQUEST_WRITE_EXTERNAL_STORAGE = 123;
	private final int REQUEST_READ_PHONE_STATE = 321;
	/**
	 * Static and public, so the caller assigns it before this activity starts; the success,
	 * failure and cancel paths all call it directly, so it must be non-null by then.
	 */
	public static ILoginCallback iLogin;
	public DialogUtil dialogUtil;


	private View bingo_layout_login;
	private View bingo_layout_find_password;
	private View bingo_layout_register;
	private View bingo_layout_register_by_phone;
	private View bingo_layout_authentication;
	private View bingo_layout_tips;
	private EditText bingo_login_et_username;
	private EditText bingo_login_et_password;

	private EditText bingo_rbp_et_phone;
	private EditText bingo_rbp_et_code;
	private EditText bingo_rbp_et_password;
	private Button   bingo_rbp_button_getcode;

	private EditText bingo_register_et_username;
	private EditText bingo_register_et_password;

	private EditText bingo_findpass_et_phone;
	private EditText bingo_findpass_et_code;
	private EditText bingo_findpass_et_newpsw;
	private EditText bingo_findpass_et_confirmpsw;
	private Button   bingo_findpass_button_getcode;

	private EditText bingo_binding_et_phone;
	private EditText bingo_binding_et_code;
	private Button   bingo_binding_button_getcode;

	private TextView bingo_tv_tips;
	private EditText bingo_auth_et_name;
	private EditText bingo_auth_et_id;
	/**
	 * Created lazily by getUserInfo; isChangeUserInfo compares the entered username and password
	 * against its "username" and "password" entries.
	 */
	private HashMap<String, String> userInfo;
    /**
     * Holds this activity as a Context so the anonymous IUICallback classes can pass it to Toast
     * and ToastUtil.
     */
    private Context self;
	/**
	 * Order of the six layouts that showView hides; it is filled in init and keeps the references
	 * the fields hold at that moment.
	 */
	private View[] views;
	@Override
	void init() {
		// The permission request is asynchronous, so init carries on without waiting for the
		// user's answer.
		checkPermission();
		// Copies the layout references from setLayout; if those fields were still null here,
		// showView would fail on the first switch.
		views = new View[]{bingo_layout_login,bingo_layout_find_password,
				bingo_layout_register,bingo_layout_register_by_phone,
				bingo_layout_authentication,bingo_layout_tips};
		self = this;
		dialogUtil = new DialogUtil(self);

		// A remembered username prefills the form, so a returning user can log in without typing
		// anything.
		String oldname = UserManager.getInstance().getUsername(this);
		if (!TextUtils.isEmpty(oldname)) {
			bingo_login_et_username.setText(oldname);
			// This exact string is what login() checks for to choose token login, so the saved
			// password itself is never put in the field.
			bingo_login_et_password.setText("******123******");
		}
	}

	@Override
	void setLayout() {
		// Layouts and views are looked up by resource name rather than by generated R ids, so each
		// name string must match a resource in the host app.
		setContentView(getLayoutResIDByName("bingo_activity_login"));
		ScreenSetting.init(this);
		//findViewById
		bingo_layout_login = findViewByName("bingo_layout_login");
		bingo_layout_find_password = findViewByName("bingo_layout_findpass");
		bingo_layout_register = findViewByName("bingo_layout_register");
		bingo_layout_register_by_phone = findViewByName("bingo_layout_register_by_phone");
		bingo_layout_authentication = findViewByName("bingo_layout_authentication");
		bingo_layout_tips = findViewByName("bingo_layout_tips");

		// 账号密码登录
		bingo_login_et_username = (EditText) findViewByName("egs_login_et_username");
		bingo_login_et_password = (EditText) findViewByName("egs_login_et_password");
		// 手机注册
		bingo_rbp_et_phone = (EditText) findViewByName("egs_rbp_et_phone");
		bingo_rbp_et_code = (EditText) findViewByName("egs_rbp_et_code");
		bingo_rbp_et_password = (EditText) findViewByName("egs_rbp_et_password");
		bingo_rbp_button_getcode = (Button) findViewByName("egs_rbp_button_getcode");
		// 账号密码注册
		bingo_register_et_username = (EditText) findViewByName("egs_register_et_username");
		bingo_register_et_password = (EditText) findViewByName("egs_register_et_password");
		// 手机找回密码
		bingo_findpass_et_phone = (EditText) findViewByName("egs_findpass_et_phone");
		bingo_findpass_et_code = (EditText) findViewByName("egs_findpass_et_code");
		bingo_findpass_button_getcode = (Button) findViewByName("egs_findpass_button_getcode");
		bingo_findpass_et_newpsw = (EditText) findViewByName("egs_findpass_et_newpsw");
		// 绑定手机
		bingo_binding_et_phone = (EditText) findViewByName("egs_binding_et_phone");
		bingo_binding_et_code = (EditText) findViewByName("egs_binding_et_code");
		bingo_binding_button_getcode = (Button) findViewByName("egs_binding_button_getcode");
		// 提示消息
		bingo_tv_tips = (TextView) findViewByName("bingo_tv_tips");
		// 账号认证
		bingo_auth_et_name = (EditText) findViewByName("bingo_auth_et_name");
		bingo_auth_et_id = (EditText) findViewByName("bingo_auth_et_id");
		// 客服
		String contactStr= BingoManager.getInstance().getContactStr();
		// A null contact string leaves the custom button's text as defined in the layout; an empty
		// string still replaces it.
		if (contactStr != null) {
			Button com_egs_login_button_custom = (Button) findViewByName("com_egs_login_button_custom");
			com_egs_login_button_custom.setText(contactStr);
		}

		String notepadStr= BingoManager.getInstance().getNotepadStr();
		// The notice layout becomes visible at start-up next to whatever the XML shows; showView
		// is not used here, so the other layouts keep their default visibility.
		if (!TextUtils.isEmpty(notepadStr)) {
			bingo_tv_tips.setText(notepadStr);
			bingo_layout_tips.setVisibility(View.VISIBLE);
		}
	}

	@Override
	void setListener() {
		// 登录
		findViewByName("egs_login_button_login").setOnClickListener(this);
		// 忘记密码
		findViewByName("egs_login_button_forgotpsw").setOnClickListener(this);
		// 注册
		findViewByName("egs_login_button_register").setOnClickListener(this);
		// 手机注册获取验证码
		bingo_rbp_button_getcode.setOnClickListener(this);
		// 手机注册确认
		findViewByName("egs_rbp_button_confirm").setOnClickListener(this);
		// 账号注册确认
		findViewByName("egs_register_button_confirm").setOnClickListener(this);
		// 账号注册--手机注册
		findViewByName("egs_register_button_rbp").setOnClickListener(this);
		// 找回密码获取验证码
		bingo_findpass_button_getcode.setOnClickListener(this);
		// 找回密码确认
		findViewByName("egs_findpass_button_confirm").setOnClickListener(this);
		// 提示消息确认
		findViewByName("bingo_confirm_button_tips").setOnClickListener(this);
		// 找回密码--返回登录页
		findViewByName("egs_findpass_button_back").setOnClickListener(this);
		// 手机注册--返回登录页
		findViewByName("egs_rbp_button_back").setOnClickListener(this);
		// 手机注册--账号注册
		findViewByName("egs_rbp_button_register").setOnClickListener(this);
		// 身份证认证提交
		findViewByName("bingo_auth_bt_submit").setOnClickListener(this);
	}

	/**
	 * Always returns a non-null map, creating an empty one on first use, so callers may put
	 * entries into it.
	 */
	public HashMap<String, String> getUserInfo() {
		if (userInfo == null) {
			userInfo = new HashMap<String, String>();
		}
		return userInfo;
	}

	/**
	 * 登录
	 */
	public void login() {
		// Username is checked before password, so only the first empty field gets a toast.
		String username = bingo_login_et_username.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(self, "请输入用户名", Toast.LENGTH_LONG).show();
		} else {
			String password = bingo_login_et_password.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(self, "请输入密码", Toast.LENGTH_LONG).show();
			} else {
				// A field still holding the fixed prefill string from init takes token login with
				// only the username; any other text goes out as a real password.
				if (password.equals("******123******")) {
					loginByAccesstoken(username);
				} else {
					HashMap<String, String> params = new HashMap<>();
					params.put("username", username);
					params.put("password", password);
					UserManager.getInstance().login(this, params, new IUICallback() {
						@Override
						public void updateUI(HashMap<String, Object> map) {
							User user = (User) map.get("user");
							if (user == null) {
								ToastUtil.showToast(self, "登录失败");
								// The failure is reported to iLogin while the activity stays open,
								// so the user can try again.
								iLogin.onFailed("登录失败");
							}else {
								String pi = user.getPi();
								// An empty pi means the account has no identity record yet, so the
								// identity form opens instead of finishing.
								if (TextUtils.isEmpty(pi)) {
									showView(bingo_layout_authentication);
								} else {
									String isAdult = user.getIsadult();
									String isGameTime = user.getIsgametime();
									// Since && binds tighter than ||, this passes when isadult is
									// "1" or when isgametime is anything but "0", including null.
									// For example, isadult "0" and isgametime "1" pass, while
									// isadult "0" and isgametime "0" fall through to the tips
									// layout.
									if (TextUtils.isEmpty(isAdult) == false && "1".equals(isAdult) || "0".equals(isGameTime)  == false) {
										// Only these five fields go back to the game; the game id
										// comes from BingoManager, not from the user record.
										HashMap<String, Object> usermap = new HashMap<>();
										usermap.put("gameid", BingoManager.getInstance().getAppid());
										usermap.put("userid", user.getUserid());
										usermap.put("logintime", user.getLoginTime());
										usermap.put("isadult", user.getIsadult());
										usermap.put("sign", user.getSign());
										iLogin.onSuccess(usermap);
										// The activity closes only after onSuccess returns, so the
										// caller's callback runs while this screen still exists.
										finish();
									} else {
										bingo_tv_tips.setText(getStringResIDByName("com_quaviro_adult_text_notify"));
										showView(bingo_layout_tips);
									}
								}
							}
						}
					});
				}
			}
		}
	}

	/**
	 * 登陆凭accesstoken
	 * @param username
     */
	public void loginByAccesstoken(String username) {
		// Only the username is sent; any credential for this path is whatever UserManager keeps
		// for that name.
		HashMap<String, String> params = new HashMap<>();
		params.put("username", username);
		// The result goes through the same pi and adult checks as password login in login().
		UserManager.getInstance().loginByAccesstoken(this, params, new IUICallback() {
			@Override
			public void updateUI(HashMap<String, Object> map) {
				User user = (User) map.get("user");
				if (user == null) {
					ToastUtil.showToast(self, "登录失败");
					iLogin.onFailed("登录失败");
				}else {
					String pi = user.getPi();
					if (TextUtils.isEmpty(pi)) {
						showView(bingo_layout_authentication);
					} else {
						String isAdult = user.getIsadult();
						String isGameTime = user.getIsgametime();
						if (TextUtils.isEmpty(isAdult) == false && "1".equals(isAdult) || "0".equals(isGameTime)  == false) {
							HashMap<String, Object> usermap = new HashMap<>();
							usermap.put("gameid", BingoManager.getInstance().getAppid());
							usermap.put("userid", user.getUserid());
							usermap.put("logintime", user.getLoginTime());
							usermap.put("isadult", user.getIsadult());
							usermap.put("sign", user.getSign());
							iLogin.onSuccess(usermap);
							finish();
						} else {
							bingo_tv_tips.setText(getStringResIDByName("com_quaviro_adult_text_notify"));
							showView(bingo_layout_tips);
						}
					}
				}
			}
		});
	}

	/**
	 * 手机注册
	 * 
	 */
	public void registerByPhone() {
		// Checks run in field order (phone, code, password), and each failure returns with one
		// toast before any request is sent.
		String phone = bingo_rbp_et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(self, "请输入手机号码", Toast.LENGTH_LONG).show();
			return;
		}
		String code = bingo_rbp_et_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(self, "请输入验证码", Toast.LENGTH_LONG).show();
			return;
		}
		String password = bingo_rbp_et_password.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(self, "请输入密码", Toast.LENGTH_LONG).show();
			return;
		}
		int lenght = password.length();
		// Length is measured after trim, so "  abc12 " counts as 5 and is rejected, while a
		// 16-character password is accepted.
		if (lenght < 6 || lenght > 16) {
			Toast.makeText(self, "密码长度为6-16位", Toast.LENGTH_LONG).show();
			return;
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("phone", phone);
		params.put("code", code);
		params.put("password", password);
		UserManager.getInstance().registerByPhone(self, params, new IUICallback() {
			@Override
			public void updateUI(HashMap<String, Object> map) {
				User user = (User) map.get("user");
				if (user == null) {
					ToastUtil.showToast(self, "数据异常");
				}else {
					// A successful phone registration does not call iLogin; it moves straight to
					// the identity form, which finishes the flow through authentication().
					showView(bingo_layout_authentication);
				}
			}
		});
	}

	/**
	 * 账号注册
	 */
	public void register() {
		String username = bingo_register_et_username.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(self, "请输入用户名", Toast.LENGTH_LONG).show();
			return;
		}
		int len = username.length();
		// Both username and password must be 6 to 16 characters after trimming; "user1" (5) is
		// rejected.
		if (len < 6 || len > 16) {
			Toast.makeText(self, "用户名长度为6-16位", Toast.LENGTH_LONG).show();
			return;
		}
		String password = bingo_register_et_password.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(self, "请输入密码", Toast.LENGTH_LONG).show();
			return;
		}
		int lenght = password.length();
		if (lenght < 6 || lenght > 16) {
			Toast.makeText(self, "密码长度为6-16位", Toast.LENGTH_LONG).show();
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("username", username);
		params.put("password", password);
		// When the entered pair differs from the entries in userInfo the account is created; when
		// it matches, the same params are used to log in instead.
		if (isChangeUserInfo(username, password)) {
			UserManager.getInstance().register(this, params, new IUICallback() {
				@Override
				public void updateUI(HashMap<String, Object> map) {
					User user = (User) map.get("user");
					if (user == null) {
						ToastUtil.showToast(self, "数据异常");
					}else {
						// After registration the identity form opens directly; the user is not
						// stored here as it is on the login branch.
						showView(bingo_layout_authentication);
					}
				}
			});
		} else {
			UserManager.getInstance().login(this, params, new IUICallback() {
				@Override
				public void updateUI(HashMap<String, Object> map) {
					User user = (User) map.get("user");
					if (user == null) {
						ToastUtil.showToast(self, "数据异常");
					} else {
						// Stores the returned user in UserManager so that a later authentication()
						// can read its userid.
						UserManager.getInstance().setUser(user);
						String pi = user.getPi();
						if (TextUtils.isEmpty(pi)) {
							showView(bingo_layout_authentication);
						} else {
							String isAdult = user.getIsadult();
							String isGameTime = user.getIsgametime();
							if (TextUtils.isEmpty(isAdult) == false && "1".equals(isAdult) || "0".equals(isGameTime)  == false) {
								HashMap<String, Object> usermap = new HashMap<>();
								usermap.put("gameid", BingoManager.getInstance().getAppid());
								usermap.put("userid", user.getUserid());
								usermap.put("logintime", user.getLoginTime());
								usermap.put("isadult", user.getIsadult());
								usermap.put("sign", user.getSign());
								iLogin.onSuccess(usermap);
								finish();
							} else {
								bingo_tv_tips.setText(getStringResIDByName("com_quaviro_adult_text_notify"));
								showView(bingo_layout_tips);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * 身份证认证
	 */
	public void authentication() {
		String name = bingo_auth_et_name.getText().toString().trim();
		String idcard = bingo_auth_et_id.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(self, "请输入姓名", Toast.LENGTH_LONG).show();
			return;
		}

		if (TextUtils.isEmpty(idcard)) {
			Toast.makeText(self, "请输入身份证号码", Toast.LENGTH_LONG).show();
			return;
		} else {
			// The length is the only format check; any 18 characters pass, and for example 15
			// characters are refused.
			if (idcard.length() != 18) {
				Toast.makeText(self, "身份证号码为18位", Toast.LENGTH_LONG).show();
				return;
			}
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("name", name);
		params.put("id", idcard);
		// Reads the user held by UserManager, so a user must have been stored there before the
		// identity form is submitted.
		params.put("userid", UserManager.getInstance().getUser().getUserid());
		UserManager.getInstance().authentication(this, params, new IUICallback() {
			@Override
			public void updateUI(HashMap<String, Object> map) {
				// The callback ignores the map it receives and re-reads the current user from
				// UserManager, so the result depends on what that user holds once the request
				// completes.
				User user = UserManager.getInstance().getUser();
				String pi = user.getPi();
				if (TextUtils.isEmpty(pi)) {
					// If pi is still empty the identity form stays in view, letting the user
					// correct the entries.
					showView(bingo_layout_authentication);
				} else {
					String isAdult = user.getIsadult();
					String isGameTime = user.getIsgametime();
					if (TextUtils.isEmpty(isAdult) == false && "1".equals(isAdult) || "0".equals(isGameTime)  == false) {
						HashMap<String, Object> usermap = new HashMap<>();
						usermap.put("gameid", BingoManager.getInstance().getAppid());
						usermap.put("userid", user.getUserid());
						usermap.put("logintime", user.getLoginTime());
						usermap.put("isadult", user.getIsadult());
						usermap.put("sign", user.getSign());
						iLogin.onSuccess(usermap);
						finish();
					} else {
						bingo_tv_tips.setText(getStringResIDByName("com_quaviro_adult_text_notify"));
						showView(bingo_layout_tips);
					}
				}
			}
		});
	}

	/**
	 * 截屏
	 */
	public void screenShot() {
		// Captures the whole window, including every layout currently visible, from the decor
		// view's drawing cache.
		View dView = getWindow().getDecorView();
		dView.setDrawingCacheEnabled(true);
		dView.buildDrawingCache();
		// createBitmap makes a separate bitmap from the cache bitmap, which the view may rebuild
		// later.
		Bitmap bitmap = Bitmap.createBitmap(dView.getDrawingCache());
		if (bitmap != null) {
			try {
				String sdCardPath = Environment.getExternalStorageDirectory().getPath();
				//保存图片
				String filePath = sdCardPath + File.separator + "screenshot.png";
				//对文件的操作
				File file = new File(filePath);
				// Writing here needs the storage permission that checkPermission requests; without
				// it the constructor throws and the catch below ends the method with no toast.
				FileOutputStream os = new FileOutputStream(file);
				//进行图片的处理
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);//转换成流
				os.flush();//清空流
				os.close();//关闭流
				ToastUtil.showToast(self, "为了方便您的记忆，账号密码已经截图到相册中，请随时查看");
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 找回密码
	 */
	public void findPassword() {
		// Same order of checks as phone registration, with the new password limited to 6 to 16
		// characters.
		String phone = bingo_findpass_et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(self, "请输入手机号", Toast.LENGTH_LONG).show();
			return;
		}
		String code = bingo_findpass_et_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(self, "请输入验证码", Toast.LENGTH_LONG).show();
			return;
		}

		String newpsw = bingo_findpass_et_newpsw.getText().toString().trim();
		if (TextUtils.isEmpty(newpsw)) {
			Toast.makeText(self, "请输入新密码", Toast.LENGTH_LONG).show();
			return;
		}
		int lenght = newpsw.length();
		if (lenght < 6 || lenght > 16) {
			Toast.makeText(self, "密码长度为6-16位", Toast.LENGTH_LONG).show();
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("phone", phone);
		params.put("code", code);
		params.put("password", newpsw);
		// No callback is passed, so this activity does not change layout after the request; any
		// reply is handled inside UserManager.
		UserManager.getInstance().findPassword(this, params);
	}

	/**
	 * 获取验证码
	 * @param phone
	 */
	public void getCode(String phone) {
		// Shared by the phone-register, find-password and binding buttons, each of which passes
		// its own trimmed phone field.
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(self, "请输入手机号", Toast.LENGTH_LONG).show();
			return;
		}
		// The number is checked for format by VerificationUtil before any request; an empty field
		// is caught first, so it never reaches this check.
		boolean isPhone = VerificationUtil.isMobileNO(phone);
		if (!isPhone) {
			Toast.makeText(self, "手机号非法", Toast.LENGTH_LONG).show();
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("phone", phone);
		UserManager.getInstance().getCode(self, params);
	}

	/**
	 * Hides all six layouts before showing the target, so exactly one layout is visible
	 * afterwards, even if the target is already the visible one.
	 */
	private void showView(View view){
		for (int i = 0; i < views.length; i++) {
			views[i].setVisibility(View.GONE);
		}
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true when the pair differs from the stored entries. With an empty userInfo map, the
	 * size test returns true before either entry is compared, so a first registration always
	 * creates an account; false comes back only when both stored values equal the input.
	 */
	public boolean isChangeUserInfo(String username, String password) {
		String tempname = getUserInfo().get("username");
		String temppass = getUserInfo().get("password");
		if (getUserInfo() == null || getUserInfo().size() <= 0 ||  !tempname.equals(username) || !temppass.equals(password)) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The branches are tested in order and the first match wins; each test looks the view up
		// by name again.
		if (v == findViewByName("egs_login_button_login")) {//登录
			login();
		} else if (v == findViewByName("egs_rbp_button_getcode")) {//手机注册获取验证码
			String rbpphone  = bingo_rbp_et_phone.getText().toString().trim();
			getCode(rbpphone);
		} else if (v == findViewByName("egs_rbp_button_confirm")) {//手机注册确认
			registerByPhone();
		} else if (v == findViewByName("egs_register_button_confirm")) {//账号注册确认
			register();
		} else if (v == findViewByName("egs_register_button_rbp")) {//账号注册到手机注册
			showView(bingo_layout_register_by_phone);
		} else if (v == findViewByName("egs_findpass_button_getcode")) {//找回密码获取验证码
			String phone = bingo_findpass_et_phone.getText().toString().trim();
			getCode(phone);
		} else if (v == findViewByName("egs_findpass_button_confirm")) {//找回密码确认
			findPassword();
		} else if (v == findViewByName("egs_binding_button_getcode")) {//手机绑定获取验证码
			String bindPhone = bingo_binding_et_phone.getText().toString().trim();
			getCode(bindPhone);
		} else if (v == findViewByName("egs_login_button_forgotpsw")) {//忘记密码
			showView(bingo_layout_find_password);
		} else if (v == findViewByName("egs_login_button_register")) {//注册
			// The main screen's register button opens phone registration first; account
			// registration is reached from there.
			showView(bingo_layout_register_by_phone);
		} else if (v == findViewByName("bingo_confirm_button_tips")) {//提示消息确认
			// Confirming the tips notice counts as a cancelled login for the caller.
			iLogin.onFailed("取消登录");
			finish();
		} else if (v == findViewByName("egs_findpass_button_back")) {//返回登录页
			showView(bingo_layout_login);
		} else if (v == findViewByName("egs_rbp_button_back")) {//返回登录页
			showView(bingo_layout_login);
		} else if (v == findViewByName("egs_rbp_button_register")) {//手机注册到账号注册
			showView(bingo_layout_register);
		} else if (v == findViewByName("bingo_auth_bt_submit")) {//身份证认证提交
			authentication();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;

		// Back walks one step toward the login layout: find password and phone register return to
		// login, account register returns to phone register, and login, identity, tips or any
		// other state reports a cancel and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bingo_layout_find_password.isShown() || bingo_layout_register_by_phone.isShown()) {
				showView(bingo_layout_login);
			} else if (bingo_layout_register.isShown()) {
				showView(bingo_layout_register_by_phone);
			}else if (bingo_layout_login.isShown()) { //登陆页
				iLogin.onFailed("取消登录");
				finish();
			}else {
				iLogin.onFailed("取消登录");
				finish();
			}
			// Back is always consumed here, so the default Back behaviour never runs on this
			// screen.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Gathers only the permissions not yet granted and asks for all of them in one system request,
	 * so a fully granted app shows no dialog.
	 */
	private void checkPermission() {
		List<String> permissionsList = new ArrayList<>();
		int result = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (result != PackageManager.PERMISSION_GRANTED) {
			// The explanatory toast appears only when the system says a rationale should be shown,
			// typically after an earlier denial.
			if (ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
				Toast.makeText(this, "请开通相关读写文件权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
			permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		result = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
		if (result != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.READ_PHONE_STATE))
				Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
			permissionsList.add(Manifest.permission.READ_PHONE_STATE);
		}
		int size = permissionsList.size();
		if (size > 0) {//说明有权限未同意
			// Copies the list into an array because requestPermissions takes a String array.
			String[] permission = new String[size];
			for (int i = 0; i < size; i++) {
				permission[i] = permissionsList.get(i);
			}
			ActivityCompat.requestPermissions(this, permission, REQUEST_WRITE_EXTERNAL_STORAGE);
		}
	}
}
