/*
 * Posts a status update to the Weibo statuses/update endpoint through the shared Weibo singleton.
 * It turns either outcome into a NetWorkBackMessage success flag with a short reason text.
 */
package com.net.http;

import android.content.Context;

import com.bean.NetWorkBackMessage;
import com.weibo.sina.Weibo;
import com.weibo.sina.WeiboParameters;

public class HttpRequest
{
	// 认证发送信息
	public static NetWorkBackMessage<Boolean> oAuthSendMessage(Context context,
			String appKey, String appSecret, String accessToken, String message)
	{
		Weibo weibo = Weibo.getInstance();
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", accessToken);
		params.add("status", message);
		NetWorkBackMessage<Boolean> nm = new NetWorkBackMessage<Boolean>();
		try
		{
			weibo.request(context,
					"https://api.weibo.com/2/statuses/update.json", params,
					"POST", weibo.getAccessToken());
			// Success means only that request returned without throwing; the response is not
			// inspected.
			nm.setSuccess(true);
			nm.setReason("发送成功");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			nm.setSuccess(false);
			nm.setReason("发送失败");
		}
		return nm;
	}
}
