/*
 * Fills the current user session from intent extras, then may start notice loading, the
 * message-center push thread and a config prefetch. The qt value (unless UserSession says to skip
 * that check), the qid and the login name are required. A missing or rejected one shows a long,
 * centered toast and stops the task before any session field is cleared. After that the login
 * fields are cleared and refilled, and boolean extras decide which follow-up work runs.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * 预取任务：根据传入的登录信息设置当前用户，并按需启动公告加载、消息推送与预取
 */
public final class PrefetchTask implements com.qihoo.gamecenter.sdk.common.ModuleLayer.ExecutorNoUI {

    @Override
    public void run(Context context, int actionId, Intent intent, IDispatcherCallback callback) {
        // actionId and callback are not used; startPrefetch does all the work.
        startPrefetch(context, intent);
    }

    public static void startPrefetch(Context context, Intent intent) {
        PayLog.logDebug("Prefetch", "begin prefetch task... ");

        //check qt
        if (!UserSession.shouldSkipQtCheck()) {
            String qt = intent.getStringExtra("prefetch_qt");
            if(TextUtils.isEmpty(qt)) {
                ToastUtil.showToast(context, "qt为空", Toast.LENGTH_LONG, Gravity.CENTER);
                return;
            }

            // setQt is given ";" as its second argument, and a false return stops the task with a
            // toast.
            if (!UserSession.setQt(qt, ";")) {
                ToastUtil.showToast(context, "设置qt错误", Toast.LENGTH_LONG, Gravity.CENTER);
                return;
            }
        }


        //check qid
        String qid = intent.getStringExtra("prefetch_qid");
        if(TextUtils.isEmpty(qid)) {
            ToastUtil.showToast(context, "qid为空", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }

        //check loginName
        String loginName = intent.getStringExtra("prefetch_login_name");
        if(TextUtils.isEmpty(loginName)) {
            ToastUtil.showToast(context, "loginName为空", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }

        //设置
        String userName = intent.getStringExtra("prefetch_user_name");
        String nickName = intent.getStringExtra("prefetch_nick_name");
        String userEmail = intent.getStringExtra("prefetch_user_mail");
        String userPhone = intent.getStringExtra("prefetch_user_phone");

        // Notice loading and the message center default to off when their extras are absent, while
        // the prefetch defaults to on.
        boolean loadNotice = intent.getBooleanExtra("prefetch_load_notice", false);
        boolean startMessageCenter = intent.getBooleanExtra("prefetch_start_message_center", false);

		boolean isPrefetch = intent.getBooleanExtra("prefetch_do_prefetch", true);
        //************************************************
        //组装登陆后的参数
        //************************************************

        //清空登陆信息
        UserSession.loginName = null;
        // Clearing first means a field whose extra is absent does not keep a value from an earlier
        // session.
        UserSession.loginType = -1;
        UserSession.userId = null;
        UserSession.userName = null;
        UserSession.loginEmail = null;
        UserSession.loginFlag = false;
        UserSession.loginPhone = null;
        UserSession.nickName = null;

        if (!TextUtils.isEmpty(qid)) {
            // The login type comes from the login name. The switch below copies loginName into the
            // matching field, overriding any extra set above, and resets a retry counter before
            // fetching info. Types other than 1, 2 and 4 trigger no fetch.
            int loginType = LoginType.fromLoginName(loginName);
            UserSession.loginType = loginType;
            UserSession.loginName = loginName;
            UserSession.setQid(qid);

            if(!TextUtils.isEmpty(userName)) {
                UserSession.setUserName(userName);
            }
            if(!TextUtils.isEmpty(nickName)) {
                UserSession.setNickName(nickName);
            }
            if(!TextUtils.isEmpty(userEmail)) {
                UserSession.setLoginEmail(userEmail);
            }
            if(!TextUtils.isEmpty(userPhone)) {
                UserSession.setPhone(userPhone);
            }

            SdkLog.debug("CurrentUser", "userName=" + UserSession.userName);
            SdkLog.debug("CurrentUser", "nickName=" + UserSession.nickName);
            SdkLog.debug("CurrentUser", "loginEmail=" + UserSession.loginEmail);

            //设置各种登陆
            switch (loginType) {
                case 1:

                    UserSession.setLoginEmail(loginName);
                    UserSession.userInfoRetryCount = 0;
                    UserSession.fetchUserInfo(context, qid, null);

                    break;
                case 2:

                    UserSession.setPhone(loginName);
                    // For type 2, account info is fetched only when neither a user name nor an
                    // email was supplied.
                    if (TextUtils.isEmpty(UserSession.userName)&&TextUtils.isEmpty(UserSession.loginEmail)){
                        UserSession.accountInfoRetryCount=0;
                        UserSession.fetchAccountInfo(context, null);
                    }


                    break;
                case 4:

                    UserSession.setUserName(loginName);
                    UserSession.userInfoRetryCount = 0;
                    UserSession.fetchUserInfo(context, qid, null);

                    break;

            }
        }
        //************************************************
        //组装登陆后的参数(结束)
        //************************************************

        if(loadNotice && (context instanceof Activity)) {
            //启动公告预加载
            Activity activity = (Activity)context;
            // The notice load reuses the activity's own intent, adding type_id "1" and user_id, so
            // these extras stay on that intent afterwards.
            ActivityWrapper wrapper = new ActivityWrapper(activity);
            Intent origIntent = wrapper.activity.getIntent();
            origIntent.putExtra("type_id", "1");
            if (!TextUtils.isEmpty(qid)) {
                origIntent.putExtra("user_id", qid);
            }
            new ContentLoader(wrapper.activity, origIntent).load(new ContentListener(wrapper));
        }

        if(startMessageCenter) {
            //启动消息推送
            Context appContext = context.getApplicationContext();
            MessageCenter messageCenter = MessageCenter.getInstance(appContext);
            if(!TextUtils.isEmpty(qid)) {
            	// userId is written while holding the message center's lock, and the push thread
            	// is started only when it is not alive.
            	synchronized (messageCenter) {
            	    messageCenter.userId = qid;
            	}
            	if (!messageCenter.pushThread.isAlive()) {
            	    messageCenter.pushThread.start();
            	}
            } else {
                PayLog.logWarn("MessageCenter", "qid is empty, can not build push connection");
            }
        }

        PayLog.logDebug("Prefetch", "begin prefetch task... isPrefetch = " + isPrefetch);

        if (isPrefetch){
        	// Runs only when the prefetch_do_prefetch extra is true or absent, and receives the
        	// qid checked above.
        	PayConfig.prefetch(context, qid);
        }
    }

}
