/*
 * Posts a fixed status text to Weibo off the main thread, using the token saved by OauthInfoDao.
 * When it finishes, it notifies a listener back on the main thread.
 */
package com.task;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.bean.NetWorkBackMessage;
import com.bean.TokenBean;
import com.dao.OauthInfoDao;
import com.net.http.HttpRequest;
import com.zenbevex.R;

/**
 * 发送微博任务
 */
public class AsyncSend extends AsyncTask<String, Integer, NetWorkBackMessage<Boolean>>
{
	private Activity activity;
	private OnCompletListener listener;

	public AsyncSend(Activity activity, OnCompletListener listener)
	{
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	protected NetWorkBackMessage<Boolean> doInBackground(String... params)
	{
		Resources res = activity.getResources();
		String key = res.getString(R.string.appkey_sina);
		String secret = res.getString(R.string.appsecret_sina);
		// The token is read on the background thread each time the task runs, so the most recently
		// saved authorization is used.
		TokenBean token = OauthInfoDao.getOauthInfoDao(activity);
		NetWorkBackMessage<Boolean> nm = HttpRequest.oAuthSendMessage(activity,
				key, secret, token.getToken(), "开始喝水");
		return nm;
	}

	@Override
	protected void onPostExecute(NetWorkBackMessage<Boolean> result)
	{
		// The listener is called whatever the outcome; the success flag and reason in result are
		// not passed on.
		listener.callBack();
	}

	// Callback
	public interface OnCompletListener
	{
		/**
		 * Runs on the main thread once the send attempt ends.
		 */
		public void callBack();
	}
}
