package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view;

import android.content.Context;

/**
 * 类的介绍: 分辨率转换工具类
 */
public class DensityUtil {

    /**
     * 把dp值转换为px值
     *
     * @param context 上下文
     * @param dp      dp值
     * @return px值
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 33 dp at density
        // 1.5 is 49.5, which becomes 50 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
