/*
 * Keeps the whole reminder list as one JSON array string under a single key in a private
 * SharedPreferences file. Every change is read-modify-write: addTimerInfo, tagTimerInfo and
 * tagSendWeiBo load the full list through getTimerInfoList, change it in memory and rewrite all of
 * it with saveTimerInfoList. Reminders are matched by name, so when names repeat, only the first
 * one in list order is marked.
 */
package com.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.bean.TimerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提醒信息的存取（以JSON形式保存在SharedPreferences）
 */
public class TimerInfoDAO
{
	public final static String TimerInfoDAOTag = "TimerInfoDAOTag";

	private final static String name = "name";
	private final static String des = "des";
	private final static String hour = "hour"; // 提醒时刻hour
	private final static String min = "min";// 提醒时刻min
	private final static String tagDay = "tagDay"; // 任务最后一次完成时的年日期
	private final static String sendDay = "sendDay"; // 最后一次发送微博时的年日期
	private final static String sound = "sound"; // 声音提醒

	/**
	 * 获取所有提醒信息
	 * 
	 * @param context
	 * @return
	 */
	public static List<TimerInfo> getTimerInfoList(Context context)
	{
		List<TimerInfo> timerInfoList = new ArrayList<TimerInfo>();
		SharedPreferences sp = context.getSharedPreferences(TimerInfoDAOTag,
				Context.MODE_PRIVATE);
		try
		{
			// An absent value reads as an empty string, and the method then returns an empty list.
			String jsonStr = sp.getString(TimerInfoDAOTag, "");
			if (!jsonStr.equals(""))
			{
				JSONArray jarry = new JSONArray(jsonStr);
				int length = jarry.length();
				for (int i = 0; i < length; i++)
				{
					JSONObject json = jarry.getJSONObject(i);
					// getString and getInt throw when a key is missing, so each stored object
					// needs all seven fields that saveTimerInfoList writes.
					String nameStr = json.getString(name);
					String desStr = json.getString(des);
					int hourInt = json.getInt(hour);
					int minInt = json.getInt(min);
					int tagDayInt = json.getInt(tagDay);
					int sendDayInt = json.getInt(sendDay);
					String soundStr = json.getString(sound);
					// The constructor takes sound before tagDay and sendDay, unlike the order the
					// fields are read.
					TimerInfo info = new TimerInfo(nameStr, desStr, hourInt,
							minInt, soundStr, tagDayInt, sendDayInt);
					timerInfoList.add(info);
				}
			}
		}
		catch (JSONException e)
		{
			// Parsing stops at the first bad entry, but reminders already added before it are
			// still returned.
			e.printStackTrace();
		}

		return timerInfoList;
	}

	/***
	 * 添加一个新的提醒
	 * 
	 * @param context
	 * @param saveInfo
	 */
	public static void addTimerInfo(Context context, TimerInfo saveInfo)
	{
		List<TimerInfo> timerInfoList = getTimerInfoList(context);
		timerInfoList.add(saveInfo);
		saveTimerInfoList(context, timerInfoList);
	}

	/**
	 * 将该提醒标记为已经完成
	 * 
	 * @param context
	 * @param tagInfo
	 *            当前提醒
	 * @param day
	 *            当前时间（一年中的第几天）
	 */
	public static void tagTimerInfo(Context context, TimerInfo tagInfo, int day)
	{
		List<TimerInfo> timerInfoList = getTimerInfoList(context);
		for (TimerInfo info : timerInfoList)
		{
			if (tagInfo.getName().equals(info.getName()))
			{
				// day is a day-of-year value, for example 45; TimerTask skips a reminder whose
				// stored value equals today's day-of-year.
				info.setTagData(day);
				break;
			}
		}
		// The list is rewritten even when no name matched.
		saveTimerInfoList(context, timerInfoList);
	}

	/**
	 * 将该提醒标记为已经发送过微博
	 * 
	 * @param context
	 * @param tagInfo
	 *            当前提醒
	 * @param day
	 *            当前时间（一年中的第几天）
	 */
	public static void tagSendWeiBo(Context context, TimerInfo tagInfo, int day)
	{
		List<TimerInfo> timerInfoList = getTimerInfoList(context);
		for (TimerInfo info : timerInfoList)
		{
			if (tagInfo.getName().equals(info.getName()))
			{
				info.setSendData(day);
				break;
			}
		}
		saveTimerInfoList(context, timerInfoList);
	}

	/**
	 * 将提醒信息保存在SharedPreferences
	 * 
	 * @param context
	 * @param infoList
	 */
	public static void saveTimerInfoList(Context context,
			List<TimerInfo> infoList)
	{
		JSONArray jarry = new JSONArray();
		for (TimerInfo info : infoList)
		{
			JSONObject json = new JSONObject();
			try
			{
				json.put(name, info.getName());
				json.put(des, info.getDes());
				json.put(hour, info.getHour());
				json.put(min, info.getMin());
				json.put(sound, info.getSound());
				json.put(tagDay, info.getTagData());
				json.put(sendDay, info.getSendData());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			jarry.put(json);
		}

		SharedPreferences sp = context.getSharedPreferences(TimerInfoDAOTag,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The array goes under the same string that names the preferences file, which is the key
		// getTimerInfoList reads.
		editor.putString(TimerInfoDAOTag, jarry.toString());
		editor.commit();
	}
}
