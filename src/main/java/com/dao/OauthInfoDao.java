/*
 * Stores and reads the saved Weibo authorization as four separate strings in a private
 * SharedPreferences file named by OauthInfoDaoTag. saveOauthInfoDao writes what getOauthInfoDao
 * later reads back. Any key that was never saved comes back as an empty string, so reading before
 * authorization still returns a TokenBean.
 */
package com.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.bean.TokenBean;

public class OauthInfoDao
{
	public final static String OauthInfoDaoTag = "OauthInfoDaoTag";

	private final static String tokenTag = "token";
	private final static String token_secretTag = "token_secret";
	private final static String uidTag = "uid";
	private final static String expires_inTag = "expires_in";

	public static void saveOauthInfoDao(Context context, TokenBean token)
	{
		SharedPreferences sp = context.getSharedPreferences(OauthInfoDaoTag,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		editor.putString(tokenTag, token.getToken());
		editor.putString(token_secretTag, token.getToken_secret());
		editor.putString(uidTag, token.getUid());
		editor.putString(expires_inTag, token.getExpires_in());
		// commit writes synchronously, so the values are stored before the method returns.
		editor.commit();
	}

	public static TokenBean getOauthInfoDao(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(OauthInfoDaoTag,
				Context.MODE_PRIVATE);
		String token_uid = sp.getString(uidTag, "");
		String token = sp.getString(tokenTag, "");
		String token_secret = sp.getString(token_secretTag, "");
		String expires_in = sp.getString(expires_inTag, "");
		// Argument order is uid first, then token, secret and expiry.
		TokenBean tb = new TokenBean(token_uid, token, token_secret, expires_in);
		return tb;
	}
}
