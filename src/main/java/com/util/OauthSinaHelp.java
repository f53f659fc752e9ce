/*
 * Runs the Sina Weibo authorization flow. beginSinaAuth configures the shared Weibo singleton with
 * the app key, secret and redirect URL from resources, then opens the authorize dialog. When the
 * dialog completes, AuthDialogListener requests the user's profile from users/show with the new
 * token. Only if that request succeeds does it save the uid, token and expiry through
 * OauthInfoDao.
 */
package com.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.bean.TokenBean;
import com.dao.OauthInfoDao;
import com.zenbevex.R;
import com.view.CustomDialog;
import com.weibo.sina.AsyncWeiboRunner;
import com.weibo.sina.DialogError;
import com.weibo.sina.Weibo;
import com.weibo.sina.WeiboDialogListener;
import com.weibo.sina.WeiboException;
import com.weibo.sina.WeiboParameters;

import java.io.IOException;

public class OauthSinaHelp
{
	public static void beginSinaAuth(Activity activity)
	{
		Resources res = activity.getResources();
		String key = res.getString(R.string.appkey_sina);
		String secret = res.getString(R.string.appsecret_sina);
		String app_redirect_url = res.getString(R.string.app_url);
		// The same singleton is later used by HttpRequest, so the consumer settings made here
		// carry over to posting.
		Weibo weibo = Weibo.getInstance();
		weibo.setupConsumerConfig(key, secret);
		weibo.setRedirectUrl(app_redirect_url);
		weibo.authorize(activity, new AuthDialogListener(activity));
	}

	static class AuthDialogListener implements WeiboDialogListener
	{
		public Activity activity;

		public AuthDialogListener(Activity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onComplete(Bundle values)
		{
			final String token = values.getString("access_token");
			final String expires_in = values.getString("expires_in");
			final String uid = values.getString("uid");

			// The progress dialog is dismissed in each of the three request callbacks, so every
			// outcome closes it.
			final CustomDialog dialog = new CustomDialog(activity, "加载信息...");
			dialog.show();

			AsyncWeiboRunner runner = new AsyncWeiboRunner(Weibo.getInstance());
			WeiboParameters params = new WeiboParameters();
			params.add("access_token", token);
			params.add("uid", uid);
			runner.request(activity,
					"https://api.weibo.com/2/users/show.json", params, "GET",
					new AsyncWeiboRunner.RequestListener()
					{
						@Override
						public void onIOException(IOException e)
						{
							e.printStackTrace();
							dialog.dismiss();
							// Nothing is saved on this path, so the user has to start
							// authorization again.
							Toast.makeText(activity, "获取用户信息发生异常,请重新授权",
									Toast.LENGTH_LONG).show();
						}

						@Override
						public void onError(WeiboException e)
						{
							e.printStackTrace();
							dialog.dismiss();
							Toast.makeText(activity, "获取用户信息发生异常,请重新授权",
									Toast.LENGTH_LONG).show();
						}

						@Override
						public void onComplete(String response)
						{
							dialog.dismiss();
							// The profile response body is not read; success of the call is the
							// only check, and the token secret is stored as an empty string.
							TokenBean tb = new TokenBean(uid, token, "",
									expires_in);
							OauthInfoDao.saveOauthInfoDao(activity, tb);
							Toast.makeText(activity, "授权成功!", Toast.LENGTH_LONG)
									.show();
						}
					});
		}

		@Override
		public void onError(DialogError e)
		{
		}

		@Override
		public void onCancel()
		{
		}

		@Override
		public void onWeiboException(WeiboException e)
		{
		}
	}
}
