/*
 * Converts between the player attributes shown in the UI and the numeric codes used elsewhere in
 * the client. A position has three forms: its index in the pos string array, the client position
 * code that remapPosition produces, and the label drawables and names keyed by that code.
 * getPositionType and getPositionName move between name and code through the same table. Gender,
 * heavy-foot and team type are turned into codes and back the same way, and two methods pick level
 * artwork.
 */
package com.zendezo.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zendezo.BaseApplication;
import com.zendezo.R;

public class PlayerUtil {

	/**
	 * 将位置数组中的序号映射成客户端的位置代码
	 */
	public static int remapPosition(int pos) {
		// Code 4 is the fallback for any index that is not listed. getPositionName undoes this
		// mapping: index 9 gives code 0, and getPositionName(0) returns name[9].
		int newpos = 0;
		switch (pos) {
		case 0:// 守门员
			newpos = 3;
			break;
		case 1:// 清道夫
			newpos = 5;
			break;
		case 2:// 中后卫
			newpos = 2;
			break;
		case 3:// 左后卫
			newpos = 6;
			break;
		case 4:// 右后卫
			newpos = 7;
			break;
		case 5:// 防守型中场
			newpos = 8;
			break;
		case 6:// 攻击型中场
			newpos = 1;
			break;
		case 7:// 左前卫
			newpos = 9;
			break;
		case 8:// 右前卫
			newpos = 10;
			break;
		case 9:// 中锋
			newpos = 0;
			break;
		case 10:// 影锋
			newpos = 11;
			break;
		case 11:// 左边锋
			newpos = 12;
			break;
		case 12:// 右边锋
			newpos = 13;
			break;
		default:
			newpos = 4;
			break;
		}
		return newpos;

	}

	/**
	 * 根据性别名称得到对应的性别代码
	 * 
	 * @param context
	 *            上下文对象，可以为null
	 * @param sex
	 *            性别名称
	 * @return 性别常数
	 */
	public static int getGenderCode(Context context, String sex) {
		// Codes are 1 for "女", 2 for "男" and 0 for null or anything else; getGenderName maps the
		// strings "1" and "2" back.
		if (sex == null)
			return 0;
		if ("女".equals(sex))
			return 1;
		else if ("男".equals(sex))
			return 2;
		else
			return 0;
	}

	/**
	 * 获取位置标签的图标
	 */
	public static Drawable getPositionLabelDrawable(int type) {
		Drawable drawable = null;
		// Keys are the client position codes from remapPosition, and any other code, including 4,
		// gets the fans label. The application context is dereferenced without a null check, so it
		// must already be set.
		switch (type) {
		case 3:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.page_label_goalkeeper);
			break;
		case 2:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.page_label_cb);
			break;
		case 5:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.page_label_sw);
			break;
		case 6:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.page_label_lb);
			break;
		case 7:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.page_label_rb);
			break;
		case 8:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.page_label_cdm);
			break;
		case 9:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.page_label_lwm);
			break;
		case 10:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.page_label_rwm);
			break;
		case 13:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.page_label_rw);
			break;
		case 12:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.page_label_lw);
			break;
		case 11:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.page_label_ss);
			break;
		case 1:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.page_label_cam);
			break;
		case 0:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.page_label_cf);
			break;
		default:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.page_label_fans);

		}
		return drawable;
	}

	/**
	 * 获取位置名字
	 */
	public static String getPositionName(int type) {
		// Unlike the drawable lookups, this returns an empty string when no application context
		// exists.
		Context context = BaseApplication.getAppContext();
		if (context == null) {
			return "";
		}

		String[] name = context.getResources().getStringArray(R.array.pos);
		// Each case inverts remapPosition, so code 3 gives name[0] and code 0 gives name[9]. Any
		// unlisted code reads name[13], so the pos array must hold at least 14 entries.
		switch (type) {
		case 3:
			return name[0];
		case 5:
			return name[1];
		case 2:
			return name[2];
		case 6:
			return name[3];
		case 7:
			return name[4];
		case 8:
			return name[5];
		case 9:
			return name[7];
		case 10:
			return name[8];
		case 1:
			return name[6];
		case 0:
			return name[9];
		case 11:
			return name[10];
		case 12:
			return name[11];
		case 13:
			return name[12];
		default:
			return name[13];
		}
	}

	/**
	 * 获取重炮手对应的名字
	 */
	public static String getHeavyFootName(Context context, int foot) {
		if (context == null) {
			context = BaseApplication.getAppContext();
		}
		// Heavy-foot codes 1 to 3 select array entries 0 to 2, and any other code falls through to
		// null, so callers must handle a null name.
		String[] name = context.getResources().getStringArray(R.array.heavy_foot);
		if (foot == 1)
			return name[0];
		else if (foot == 2)
			return name[1];
		else if (foot == 3)
			return name[2];

		return null;
	}

	public static String getGenderName(Context context, String gender) {
		if (context == null) {
			context = BaseApplication.getAppContext();
		}

		// 获取性别
		String gen = "未设置";
		// Matches on the strings "1" and "2", the inverse of getGenderCode; null or any other
		// value gives "未设置".
		if ("1".equals(gender)) {
			gen = "女";
		} else if ("2".equals(gender)) {
			gen = "男";
		} else {
			gen = "未设置";
		}
		return gen;
	}

	public static int getPositionType(Context context, String position) {
		if (context == null || position == null) {
			return 4;
		}
		// Finds the displayed name's index in the pos array and converts it to a client code, with
		// the first matching index winning. No match, a null context or a null position gives 4,
		// the same code remapPosition uses as its default.
		String[] names = context.getResources().getStringArray(R.array.pos);

		for (int i = 0; i < names.length; i++) {
			if (position.equals(names[i]))
				return remapPosition(i);
		}
		return 4;
	}

	/**
	 * 获取登录页位置标签的图标
	 */
	public static Drawable getLoginLabelDrawable(int type) {
		Drawable drawable = null;
		// Uses the same code-to-position table as getPositionLabelDrawable but picks the login
		// page artwork; unlisted codes get the fans label.
		switch (type) {
		case 3:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.login_label_goalkeeper);
			break;
		case 2:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.login_label_cb);
			break;
		case 5:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.login_label_sw);
			break;
		case 6:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.login_label_lb);
			break;
		case 7:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.login_label_rb);
			break;
		case 8:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.login_label_cdm);
			break;
		case 9:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.login_label_lwm);
			break;
		case 10:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.login_label_rwm);
			break;
		case 13:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.login_label_rw);
			break;
		case 12:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.login_label_lw);
			break;
		case 11:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.login_label_ss);
			break;
		case 1:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.login_label_cam);
			break;
		case 0:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.login_label_cf);
			break;
		default:
			drawable = BaseApplication.getAppContext().getResources()
					.getDrawable(R.drawable.login_label_fans);

		}
		return drawable;
	}

	/**
	 * 根据类型得到球队类型名称
	 * 
	 * @param type
	 *            从1开始的类型代码
	 */
	public static String getTeamTypeName(Context context, int type) {
		if (context == null) {
			context = BaseApplication.getAppContext();
		}
		String[] name = context.getResources().getStringArray(R.array.team_type);
		// Type codes start at 1, so type 2 reads name[1]; 0, negative values and anything past the
		// array length give "未设置".
		if (type >= 1 && type <= name.length)
			return name[type - 1];

		return "未设置";
	}

	/**
	 * 根据重炮手名字得到对应的code
	 */
	public static int getHeavyFootCode(Context context, String name) {
		if (name != null) {
			int code = 0;
			// The context is used directly, with no application-context fallback, so it must be
			// non-null here. Codes 1 to 3 follow array order, the inverse of getHeavyFootName, and
			// no match gives 0.
			String[] names = context.getResources().getStringArray(R.array.heavy_foot);
			if (names[0].equals(name))
				code = 1;
			else if (names[1].equals(name))
				code = 2;
			else if (names[2].equals(name))
				code = 3;

			return code;
		} else {
			return 0;
		}
	}

	/**
	 * 根据等级获取对应的图标
	 */
	public static Drawable getWolfLevelIcon(int level) {
		Drawable drawable = null;
		Context context = BaseApplication.getAppContext();
		// Clamps the level into 0 to 3 before choosing, so level 7 shows the golden icon and -2
		// shows the tooth icon.
		if (level > 3) {
			level = 3;
		} else if (level < 0) {
			level = 0;
		}

		switch (level) {
		case 0:
			drawable = context.getResources().getDrawable(R.drawable.icon_level_wolf_tooth);
			break;
		case 1:
			drawable = context.getResources().getDrawable(R.drawable.icon_level_wolf_copper);
			break;
		case 2:
			drawable = context.getResources().getDrawable(R.drawable.icon_level_wolf_silver);
			break;
		case 3:
			drawable = context.getResources().getDrawable(R.drawable.icon_level_wolf_golden);
			break;
		}
		return drawable;
	}

	/**
	 * 根据等级获取对应的圆角背景图
	 */
	public static Drawable getRoundCornerBg(int level) {
		Drawable drawable = null;
		Context context = BaseApplication.getAppContext();
		// Clamps the same way as getWolfLevelIcon, so the switch only sees 0 to 3; level 5 gives
		// the gold background.
		if (level > 3) {
			level = 3;
		} else if (level < 0) {
			level = 0;
		}

		switch (level) {
		case 0:
			drawable = context.getResources()
					.getDrawable(R.drawable.roundcorner_lytooth_bg_2);
			break;
		case 1:
			drawable = context.getResources().getDrawable(
					R.drawable.roundcorner_lycopper_bg_2);
			break;
		case 2:
			drawable = context.getResources().getDrawable(
					R.drawable.roundcorner_lysilver_bg_2);
			break;
		case 3:
			drawable = context.getResources()
					.getDrawable(R.drawable.roundcorner_lygold_bg_2);
			break;
		default:
			drawable = context.getResources()
					.getDrawable(R.drawable.roundcorner_lytooth_bg_2);
			break;
		}
		return drawable;
	}

	/**
	 * 根据球队类型名称得到从1开始的类型代码，找不到时返回0
	 */
	public static int getTeamTypeCode(Context context, String name) {
		if (name != null) {
			int code = 0;
			String[] names = context.getResources().getStringArray(R.array.team_type);
			// Returns the 1-based position of the first matching name, so a name equal to names[0]
			// gives 1 and, with duplicates, the earlier entry wins. The context must be non-null
			// whenever name is.
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(name))
					return i + 1;
			}

			return code;
		} else {
			return 0;
		}

	}

}
