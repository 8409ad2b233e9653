/*
 * A bottom footer for the pull-to-refresh list: it inflates its layout once at full width and
 * wrap-content height, and exposes only a setter for its text.
 */
package com.huawei.dbank.v7.ui.directorylist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.dbank.v7.R;

/**
 * 描述：列表的底部view
 */
public class PullRefreshListViewFooter extends LinearLayout {

    private LinearLayout contentView;

    /**
     * 脚部文字
     */
    private TextView footerText;

    public PullRefreshListViewFooter(Context paramContext) {
        super(paramContext);
        init(paramContext);
    }

    public PullRefreshListViewFooter(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        init(paramContext);
    }

    // 初始化底部view
    private void init(Context paramContext) {
        //新建布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The layout is inflated without a parent and then added with explicit params, so its
        // width fills this view and its height wraps its content.
        contentView = (LinearLayout)LayoutInflater.from(paramContext).inflate(R.layout.pull_refresh_list_view_footer, null);
        this.addView(contentView, params);
        this.setGravity(80);
        // The text view is found after addView, because it lives inside the inflated content.
        footerText = (TextView)findViewById(R.id.pull_refresh_list_view_footer_text);
    }

    public final void setFooterText(String paramString) {
        footerText.setText(paramString);
    }
}
