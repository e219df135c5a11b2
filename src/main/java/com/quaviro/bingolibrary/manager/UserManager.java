/*
 * Handles the account calls a client makes to its server: SDK setup, password and token login, SMS
 * codes, registration, password reset, real-name checks and role reporting. Each request method
 * fills a parameter map and posts it through HttpManager. An anonymous IHttpCallback then parses
 * the JSON reply and compares its code field with Constant.SERVER_OK. Successful logins and
 * username or phone registrations all go through loginSuccess, which turns the data field into a
 * User, keeps it as the shared current user and saves it to preferences and to egconfig.txt.
 * getUser(Context), loginByAccesstoken and authentication read that stored or in-memory user back,
 * so a login has to succeed before they can find one.
 */
package com.quaviro.bingolibrary.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaviro.bingolibrary.api.BingoManager;
import com.quaviro.bingolibrary.bean.Config;
import com.quaviro.bingolibrary.bean.User;
import com.quaviro.bingolibrary.callback.IHttpCallback;
import com.quaviro.bingolibrary.callback.IUICallback;
import com.quaviro.bingolibrary.util.Constant;
import com.quaviro.bingolibrary.util.FileUtil;
import com.quaviro.bingolibrary.util.GsonUtil;
import com.quaviro.bingolibrary.util.LogUtil;
import com.quaviro.bingolibrary.util.SharePreferenceUtil;
import com.quaviro.bingolibrary.util.ToastUtil;
import com.quaviro.bingolibrary.util.VerificationUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: the user and config fields are shared by every caller that goes through getInstance.
 */
public class UserManager {

    /**
     * Created on the first getInstance call and then returned for the rest of the process.
     */
    private static UserManager manager;
    /**
     * Current user. loginSuccess and setUser write it, getUser(Context) refills it from storage,
     * and authentication adds real-name fields to it.
     */
    private User user;
    private Config config;

    public static UserManager getInstance() {
        if (manager == null) {
            manager = new UserManager();
        }
        return manager;
    }


    private UserManager() {
    }


    public User getUser() {
        return user;
    }

    /**
     * If no user is held, rebuilds the last saved user through getFirstUser and caches it. After a
     * restart, the first call restores the account from preferences. If the lookup yields null,
     * the field stays null and the next call tries the lookup again.
     */
    public User getUser(Context mContext) {
        if (user == null) {
            user = getFirstUser(mContext);
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }


    /**
     * 初始化sdk
     *
     * @param mContext
     * @param map
     */
    public void initSDK(Context mContext, HashMap<String, String> map) {
        String url = "https://api.gamesdk.example/index.php?g=MobleApi&m=API&a=init";
        // The trailing false is passed through to HttpManager.post. Most other request methods use
        // the overload without it.
        HttpManager.getInstance().post(mContext, url, map, new IHttpCallback() {

            @Override
            public void onSuccess(String json) {
                LogUtil.loge("initSDK:" + json);
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jobject = new JSONObject(json);

                        LogUtil.loge("getContact:" + jobject);
                        int code = jobject.optInt("code", -1);
                        if (Constant.SERVER_OK == code) {
                            JSONObject jsonobject = jobject.optJSONObject("data");
                            if (!TextUtils.isEmpty(jsonobject.toString())) {
                                // game_contact is stored even when empty, whereas notepad only
                                // replaces the stored value when the server sends a non-empty one.
                                String game_contact = jsonobject.optString("game_contact");
                                BingoManager.getInstance().setContactStr(game_contact);

                                String notepad = jsonobject.optString("notepad");
                                if (!TextUtils.isEmpty(notepad)) {
                                    BingoManager.getInstance().setNotepadStr(notepad);
                                }

                                // Only the value 1 switches debug logging on. This method never
                                // switches it off, so once enabled it stays on for the process.
                                int debug = jsonobject.optInt("debug");
                                if (debug == 1) {
                                    LogUtil.setDebugModel(true);
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            // Failures are ignored, so contact, notepad and debug settings keep whatever values
            // they had.
            @Override
            public void onFaild(String error) {
            }
        }, false);
    }


    /**
     * 登陆
     *
     * @param mContext
     * @param map
     */
    public void login(final Context mContext, HashMap<String, String> map, final IUICallback callback) {
        String url = "https://api.gamesdk.example/index.php?g=MobleApi&m=API&a=login";
        // The caller's map is changed in place. The typed password is replaced by
        // VerificationUtil.getMD5 of it with a fixed second argument, so the map no longer holds
        // the plain password after this call.
        map.put("loginType", "password");
        map.put("password", VerificationUtil.getMD5(map.get("password"), "YOUR_PASSWORD_SALT"));
        HttpManager.getInstance().post(mContext, url, map, new IHttpCallback() {

            @Override
            public void onSuccess(String json) {
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jobject = new JSONObject(json);
                        LogUtil.logi("login:" + jobject.optInt("code", -1));
                        int code = jobject.optInt("code", -1);
                        if (Constant.SERVER_OK == code) {
                            // Only this branch reaches the callback, through loginSuccess. A
                            // non-OK code shows a toast, and a JSON parse error only prints a
                            // stack trace, so the UI callback never fires in either case.
                            loginSuccess(mContext, callback, jobject);
                        } else {
                            String msg = jobject.optString("message");
                            if (TextUtils.isEmpty(msg)) {
                                msg = "请求失败";
                            }
                            ToastUtil.showToast(mContext, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFaild(String error) {
                LogUtil.logi("onFaild: " + error);
                // The network error text is only logged; the toast shows fixed text.
                ToastUtil.showToast(mContext, "onFaild:::: ");
            }
        });

    }

    /**
     * Logs in with the access token saved for the username in map instead of a password. This
     * needs saveUserInfo to have stored a JSON record under that username earlier.
     */
    public void loginByAccesstoken(final Context mContext, HashMap<String, String> map, final IUICallback callback) {
        String url = "https://api.gamesdk.example/index.php?g=MobleApi&m=API&a=login";
        map.put("loginType", "loginByAccesstoken");

        String username = map.get("username");
        String userinfo = getUserInfo(mContext, username);
        try {
            // getString throws when the accesstoken field is missing, and the catch below then
            // reports an empty map. An empty token reports the same empty map, so an empty params
            // map is this method's signal that no usable token was found.
            JSONObject job = new JSONObject(userinfo);
            String accesstoken = job.getString("accesstoken");
            if (TextUtils.isEmpty(accesstoken)) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                callback.updateUI(params);
            } else {
                map.put("accesstoken", accesstoken);
                HttpManager.getInstance().post(mContext, url, map, new IHttpCallback() {

                    @Override
                    public void onSuccess(String json) {
                        LogUtil.logi("response received");
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                JSONObject jobject = new JSONObject(json);
                                int code = jobject.optInt("code");
                                if (code == Constant.SERVER_OK) {
                                    // Same success path as password login: the parsed user
                                    // replaces the current one and is saved again.
                                    loginSuccess(mContext, callback, jobject);
                                } else {
                                    String msg = jobject.optString("message");
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = "请求失败";
                                    }
                                    ToastUtil.showToast(mContext, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    // Network failures are ignored, so the callback is not called on this path.
                    @Override
                    public void onFaild(String error) {
                    }
                });
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
            callback.updateUI(new HashMap<String, Object>());
        }

    }


    /**
     * 发送验证码
     *
     * @param mContext
     * @param map
     */
    public void getCode(final Context mContext, HashMap<String, String> map) {
        String url = "https://api.gamesdk.example/index.php?g=MobleApi&m=API&a=sendSms";
        LogUtil.logi("url:" + url);
        String phoneStr = map.get("phone");
        // The reply code is never checked. Whatever message the server returns is shown, with a
        // generic text when it is empty.
        HttpManager.getInstance().post(mContext, url, map, new IHttpCallback() {

            @Override
            public void onSuccess(String json) {
                LogUtil.logi("response:" + json);
                if (TextUtils.isEmpty(json)) {
                    ToastUtil.showToast(mContext, "请求无响应");
                } else {
                    try {
                        JSONObject jobject = new JSONObject(json);
                        String msg = jobject.optString("message");
                        if (TextUtils.isEmpty(msg)) {
                            msg = "请求失败";
                        }
                        ToastUtil.showToast(mContext, msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFaild(String error) {
            }
        });
    }

    /**
     * 手机注册
     *
     * @param mContext
     * @param map
     */
    public void registerByPhone(final Context mContext, HashMap<String, String> map, final IUICallback callback) {
        String url = "https://api.gamesdk.example/index.php?g=MobleApi&m=API&a=register";
        // Marks the request as a phone registration and hashes the password the same way login
        // does before it is sent.
        map.put("registertype", "phone");
        map.put("password", VerificationUtil.getMD5(map.get("password"), "YOUR_PASSWORD_SALT"));
        HttpManager.getInstance().post(mContext, url, map, new IHttpCallback() {

            @Override
            public void onSuccess(String json) {
                LogUtil.logi("response received");
                if (TextUtils.isEmpty(json)) {
                    ToastUtil.showToast(mContext, "请求无响应");
                } else {
                    try {
                        JSONObject jobject = new JSONObject(json);
                        int code = jobject.optInt("code");
                        if (code == Constant.SERVER_OK) {
                            // On success, registration logs the user in directly through
                            // loginSuccess.
                            loginSuccess(mContext, callback, jobject);
                        } else {
                            String msg = jobject.optString("message");
                            if (TextUtils.isEmpty(msg)) {
                                msg = "请求失败";
                            }
                            ToastUtil.showToast(mContext, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFaild(String error) {
            }
        });
    }


    /**
     * @param mContext
     * @param callback
     * @param jobject  解析出 username,accesstoken，refreshtoken
     */
    private void loginSuccess(Context mContext, IUICallback callback, JSONObject jobject) {
        // data must parse into a User. saveUserInfo stores the record under the username, setUser
        // makes it current, and saveUsername records it as the last account. That last key is the
        // one getFirstUser and getUsername read first.
        String datastr = jobject.optString("data");
        User mUser = (User) GsonUtil.fromJson(datastr, User.class);
        saveUserInfo(mContext, mUser);
        setUser(mUser);

        saveUsername(mContext, mUser.getUsername());
        HashMap<String, Object> params = new HashMap<>();
        params.put("user", mUser);
        callback.updateUI(params);
    }

    /**
     * Writes the fixed key "username", replacing the previously recorded last account.
     */
    private void saveUsername(Context mContext, String username) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", username);
        SharePreferenceUtil.saveConfig(mContext, map);
    }

    /**
     * Two lookups: the "username" key gives the last account name, and the preference stored under
     * that name gives the JSON record written by saveUserInfo, which Gson turns into a User.
     */
    public User getFirstUser(Context mContext) {
        String oldUserName = (String) SharePreferenceUtil.get(mContext, "username", String.class);
        String userinfo = getUserInfo(mContext, oldUserName);
        User user = (User) GsonUtil.fromJson(userinfo, User.class);
        System.out.println("oldUserName:::::" + oldUserName);
        return user;
    }

    /**
     * Returns the last account name from preferences. When that is empty, it falls back to the
     * username field of egconfig.txt. Returns whatever empty value the lookups produced if neither
     * source has a name.
     */
    public String getUsername(Context mContext) {
        String oldUserName = (String) SharePreferenceUtil.get(mContext, "username", String.class);
        if (TextUtils.isEmpty(oldUserName)) {
            String userinfo = getUserFormFile(mContext, "egconfig.txt");
            LogUtil.logi("userinfo ::" + !TextUtils.isEmpty(userinfo));
            if (!TextUtils.isEmpty(userinfo)) {
                try {
                    JSONObject jobject = new JSONObject(userinfo);
                    oldUserName = jobject.optString("username");
                    LogUtil.logi("oldUserName ::" + oldUserName);
                    if (!TextUtils.isEmpty(oldUserName)) {
                        // Copies the file record into preferences under its username, so later
                        // getUserInfo lookups for that name succeed. The "username" key itself is
                        // not written here, so the next call reads the file again.
                        User user = (User) GsonUtil.fromJson(userinfo, User.class);
                        saveUserInfo(mContext, user);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
        return oldUserName;
    }

    /**
     * Reads the value stored under the username key. saveUserInfo stores the whole JSON record
     * there, so this returns that record string.
     */
    public String getAccesstokenByUsername(Context mContext, String username) {
        return (String) SharePreferenceUtil.get(mContext, username, String.class);
    }


    /**
     * 设备快速登陆
     *
     * @param mContext
     * @param callback
     */
    public void autoRegister(final Context mContext, final IUICallback callback) {
        // Sends only registertype=auto. Unlike the other registrations it does not call
        // loginSuccess, so nothing is saved and the current user is unchanged.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("registertype", "auto");
        String url = "https://api.gamesdk.example/index.php?g=MobleApi&m=API&a=register";
        HttpManager.getInstance().post(mContext, url, map, new IHttpCallback() {

            @Override
            public void onSuccess(String json) {
                System.out.println("response:" + json);
                if (TextUtils.isEmpty(json)) {
                    ToastUtil.showToast(mContext, "请求无响应");
                } else {
                    try {
                        JSONObject jobject = new JSONObject(json);
                        int code = jobject.optInt("code");
                        if (code == Constant.SERVER_OK) {
                            String data = jobject.optString("data", "");
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            // The raw data string, or an empty string when the field is missing,
                            // goes to the callback under "data" for the caller to parse.
                            params.put("data", data);
                            callback.updateUI(params);
                        } else {
                            String msg = jobject.optString("message");
                            if (TextUtils.isEmpty(msg)) {
                                msg = "请求失败";
                            }
                            ToastUtil.showToast(mContext, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFaild(String error) {
            }
        });
    }

    /**
     * 用户注册
     *
     * @param mContext
     * @param map
     */
    public void register(final Context mContext, HashMap<String, String> map, final IUICallback callback) {
        // Username registration. The password is hashed in the caller's map, the same as in login
        // and registerByPhone.
        map.put("registertype", "username");
        map.put("password", VerificationUtil.getMD5(map.get("password"), "YOUR_PASSWORD_SALT"));
        String url = "https://api.gamesdk.example/index.php?g=MobleApi&m=API&a=register";
        HttpManager.getInstance().post(mContext, url, map, new IHttpCallback() {

            @Override
            public void onSuccess(String json) {
                LogUtil.logi("response received");
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jobject = new JSONObject(json);
                        int code = jobject.optInt("code", -1);
                        if (Constant.SERVER_OK == code) {
                            loginSuccess(mContext, callback, jobject);
                        } else {
                            // Shows the server message as it is, with no fallback text, so an
                            // empty message gives an empty toast.
                            Toast.makeText(mContext, jobject.optString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFaild(String error) {
            }
        });
    }


    /**
     * 找回密码
     *
     * @param mContext
     * @param map
     */
    public void findPassword(final Context mContext, HashMap<String, String> map) {
        String url = "https://api.gamesdk.example/index.php?g=MobleApi&m=API&a=findpass";
        // The new password is hashed the same way as in login and register.
        map.put("password", VerificationUtil.getMD5(map.get("password"), "YOUR_PASSWORD_SALT"));
        HttpManager.getInstance().post(mContext, url, map, new IHttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.logi("response:" + json);
                if (TextUtils.isEmpty(json)) {
                    ToastUtil.showToast(mContext, "请求无响应");
                } else {
                    try {
                        JSONObject jobject = new JSONObject(json);
                        String msg = jobject.optString("message");
                        if (TextUtils.isEmpty(msg)) {
                            msg = "请求失败";
                        }
                        ToastUtil.showToast(mContext, msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFaild(String error) {
                LogUtil.loge("findPassword:onFaild");
            }
        });
    }

    /**
     * 防沉迷实名认证
     *
     * @param mContext 上下文
     * @param map      请求参数
     * @param callback 回调
     */
    public void authentication(final Context mContext, HashMap<String, String> map, final IUICallback callback) {
        // Sends the caller's parameters unchanged to the anti-addiction endpoint.
        String url = "https://api.gamesdk.example/index.php?g=MobleApi&m=AntiAddition&a=authentication";
        HttpManager.getInstance().post(mContext, url, map, new IHttpCallback() {
            @Override
            public void onSuccess(String json) {
                if (TextUtils.isEmpty(json)) {
                    ToastUtil.showToast(mContext, "请求无响应");
                } else {
                    try {
                        JSONObject jobject = new JSONObject(json);
                        LogUtil.loge("authentication:" + jobject.toString());
                        int code = jobject.optInt("code");
                        String msg = jobject.optString("message");
                        if (code == Constant.SERVER_OK) {
                            String data = jobject.optString("data");
                            // data must itself be a JSON object string. Otherwise this throws, the
                            // catch swallows it and the callback is skipped.
                            JSONObject jsondata = new JSONObject(data);
                            String pi = jsondata.optString("pi");
                            String isAdult = jsondata.optString("isadult");
                            String isGameTime = jsondata.optString("isgametime");

                            // Writes into the in-memory user from getUser() without a Context, so
                            // a user must already be set, for example by a login. These fields are
                            // not saved, because saveUserInfo only stores id, name, tokens and
                            // login time.
                            UserManager.getInstance().getUser().setPi(pi);
                            UserManager.getInstance().getUser().setIsadult(isAdult);
                            UserManager.getInstance().getUser().setIsgametime(isGameTime);

                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("pi", pi);
                            params.put("isadult", isAdult);
                            params.put("isgametime", isGameTime);
                            callback.updateUI(params);

                        }
                        // The message toast is shown for OK and non-OK codes alike, after the
                        // callback on success.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.showToast(mContext, msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFaild(String error) {
            }
        });
    }

    /**
     * 上报角色信息 和区服信息
     *
     * @param mContext
     * @param map
     */
    public void setServerAndRole(final Context mContext, HashMap<String, String> map) {
        String url = "https://api.gamesdk.example/index.php?g=MobleApi&m=API&a=serverAndRole";
        // Reporting is one-way: the reply is only logged and failures are ignored.
        HttpManager.getInstance().post(mContext, url, map, new IHttpCallback() {

            @Override
            public void onSuccess(String json) {
                LogUtil.logi("setServerAndRole:" + json);
            }

            @Override
            public void onFaild(String error) {
            }
        }, false);
    }

    /**
     * 上报角色退出游戏状态
     *
     * @param mContext
     * @param map
     */
    public void exitGame(final Context mContext, HashMap<String, String> map) {
        String url = "https://api.gamesdk.example/index.php?g=MobleApi&m=API&a=exitGame";
        // Same one-way pattern as setServerAndRole: the reply is only logged.
        HttpManager.getInstance().post(mContext, url, map, new IHttpCallback() {

            @Override
            public void onSuccess(String json) {
                LogUtil.logi("setServerAndRole:" + json);
            }

            @Override
            public void onFaild(String error) {
            }
        }, false);
    }


    /**
     * Builds a flat JSON record from five fields. It stores the record in preferences with the
     * username as the key, and writes it to egconfig.txt, which getUsername reads back. For
     * example, user tom gets the preference key tom with value {"userid":"…","username":"tom",…}.
     */
    public void saveUserInfo(Context mContext, User user) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userid", user.getUserid());
        map.put("username", user.getUsername());
        map.put("accesstoken", user.getAccesstoken());
        map.put("refreshtoken", user.getRefreshtoken());
        // Concatenating with an empty string turns the login time into text, so it is stored
        // quoted like every other field.
        map.put("logintime", user.getLoginTime() + "");
        String json = UserManager.hashMapToJson(map);
        LogUtil.logi("json saved for:" + user.getUsername());
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(user.getUsername(), json);
        SharePreferenceUtil.saveConfig(mContext, params);
        saveUserFormFile(mContext, "egconfig.txt", json);
    }

    public String getUserInfo(Context mContext, String username) {
        return (String) SharePreferenceUtil.get(mContext, username, String.class);
    }

    public List<String> getAllUsername(Context mContext) {
        return SharePreferenceUtil.getArray(mContext, "key", String.class.getClass());
    }


    /**
     * Writes every entry as a quoted string pair in HashMap iteration order. For example,
     * {username=tom, userid=7} becomes {"username":"tom","userid":"7"}, possibly in another order.
     * Numbers become strings, and a null value becomes the word null in quotes.
     */
    public static String hashMapToJson(HashMap map) {
        String string = "{";
        for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            string += "\"" + e.getKey() + "\":";
            string += "\"" + e.getValue() + "\",";
        }
        // Cuts the text at the last comma, dropping the comma left after the final pair before the
        // closing brace is added.
        string = string.substring(0, string.lastIndexOf(","));
        string += "}";
        return string;
    }

    /**
     * Reads the file through FileUtil with the given name. This class always passes egconfig.txt.
     */
    public static String getUserFormFile(Context mContext, String fileName) {
        return FileUtil.readFile(mContext, fileName);
    }

    /**
     * Writes through FileUtil. saveUserInfo calls it with the latest user record.
     */
    public static void saveUserFormFile(Context mContext, String fileName, String json) {
        FileUtil.saveFile(mContext, fileName, json);
    }


}
