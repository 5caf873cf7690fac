/*
 * Shows a one-time permission and agreement screen in front of the app's next activity, and skips
 * it once an agreement is stored. onCreate first drops duplicate launches. It then asks
 * ExplainUtils whether an agreement was saved and, if so, forwards through ExplainUtils.toNext.
 * Otherwise it picks a layout in setWindowStyle, wires the buttons and clickable text in initView,
 * and fills the permission grid in initGridView. Agreeing saves and moves on, refusing opens
 * ExplainConfirmDialog, and the back key is swallowed.
 */
package com.ms.sdk.plugin.explain;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.idsky.lingdo.utilities.basic.utils.ContextUtil;
import com.ms.sdk.base.event.lifecycles.MsldLifecycleUpdata;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.utils.MsThreadUtil;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.plugin.explain.notch.NotchScreenManager;
import com.ms.sdk.plugin.explain.util.ExplainUtils;
import com.ms.sdk.utils.ReflectUtils;
import com.ms.sdk.utils.ScreenUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExplainActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ExplainActivity";
    private TextView tvDescribe;
    private GridView gridView;
    private List<Map<String, String>> gridViewDataList;
    private SimpleAdapter simpleAdapter;
    /**
     * Set by setWindowStyle when a background image is found. initGridView and onClick read it to
     * choose the dialog-sized columns, the item layout and the confirm dialog style, so it must be
     * set before they run.
     */
    private boolean isDialog = false;
    private ImageView ivBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //task root
        if (!isTaskRoot()) {
            MSLog.i(TAG, "!isTaskRoot()");
            // Source bounds are set when the launch came from a launcher icon. If such a launch
            // lands on top of an existing task, this copy finishes at once, leaving the activities
            // already in the task in view.
            boolean fromLauncher = getIntent().getSourceBounds() != null;
            MSLog.i(TAG, "fromLauncher:" + fromLauncher);
            if (fromLauncher) {
                finish();
                return;
            }

            // When a class named com.ms.sdk.plugin.channel.ysdk.MsYsdkProvider can be loaded, the
            // incoming intent is handed to MsldLifecycleUpdata's onNewIntent before finishing, so
            // it still reaches the running task.
            if (isYSDK()) {
                MSLog.i(TAG, "isYSDK:true");
                MsldLifecycleUpdata.get().onNewIntent(this, getIntent());
                finish();
                return;
            }
        }
        //check protocol
        if (ExplainUtils.isCheckProtocal(this)) {
            // Agreement is already stored, so no content view is ever set. toNext runs 300 ms
            // later on the main thread, starting the next screen and finishing this one.
            MsThreadUtil.postDelayedMainThread(new Runnable() {
                @Override
                public void run() {
                    ExplainUtils.toNext(ExplainActivity.this);
                }
            }, 300);
            return;
        }

        //init view
        setWindowStyle();
        // Order matters: setWindowStyle sets the content view, and initView and initGridView then
        // look up their views inside it.
        initView();
        initGridView();
    }

    /**
     * Checks whether the named class is present by trying to reflect it. Any exception is logged
     * and yields false.
     */
    private boolean isYSDK() {
        try {
            ReflectUtils.reflect("com.ms.sdk.plugin.channel.ysdk.MsYsdkProvider");
            return true;
        } catch (Exception e) {
            MSLog.d(TAG, e.getMessage());
        }
        return false;
    }

    private void initView() {
        MSLog.i(TAG, "init");
        tvDescribe = findViewById(ResourceToolsUtils.getid("ms_sdk_explain_tv_describe"));
        // The LinkMovementMethod is what lets the ClickableSpans from getTvContent receive taps in
        // this TextView.
        tvDescribe.setMovementMethod(LinkMovementMethod.getInstance());
        tvDescribe.setText(getTvContent());
        View btnYes = findViewById(ResourceToolsUtils.getid("ms_sdk_explain_btn_yes"));
        View btnNo = findViewById(ResourceToolsUtils.getid("ms_sdk_explain_btn_no"));
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        // Pins the font scale to 1, so the system font size setting does not enlarge this screen's
        // text and break the fixed grid sizes.
        ExplainUtils.setResourcesConfig(this);
        NotchScreenManager.getInstance().setDisplayInNotch(this);

        //初始化网络路由表
        ExplainUtils.initEnv(getApplication());
        //初始化协议路由表
        SDKRouter.getInstance().action(this, "protocol/initConfig", null, null);
    }


    /**
     * @desc 设置弹框样式
     */
    private void setWindowStyle() {
        // Tries msld/res/bg.png and then bg.jpg. If either decodes, the dialog layout is used with
        // the image as background and isDialog becomes true; otherwise the full-screen layout is
        // used. The orientation picks the _l or _p variant of each layout.
        long start = System.currentTimeMillis();
        MSLog.d(TAG, "setWindowStyle start:" + start);
        try {
            Bitmap bitmap = getBgBitmap("bg.png");
            if (bitmap == null) {
                bitmap = getBgBitmap("bg.jpg");
            }
            MSLog.d(TAG, "setWindowStyle --> bitmap:" + bitmap);
            if (bitmap == null) {
                setContentView(ResourceToolsUtils.getLayout(ScreenUtils.isLandscape() ? "ms_sdk_explain_main_l" : "ms_sdk_explain_main_p"));
            } else {
                isDialog = true;
                setContentView(ResourceToolsUtils.getLayout(ScreenUtils.isLandscape() ? "ms_sdk_explain_main_dialog_l" : "ms_sdk_explain_main_dialog_p"));
                ivBg = findViewById(ResourceToolsUtils.getid("ms_sdk_explain_iv_bg"));
                ivBg.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            MSLog.i(TAG, "setWindowStyle e:" + e.getMessage());
        }

        long end = System.currentTimeMillis();
        MSLog.d(TAG, "setWindowStyle time:" + (end - start));
    }

    /**
     * Decodes an image from the assets under msld/res/. Returns null when the file cannot be
     * opened or decoded, which setWindowStyle treats as "no background".
     */
    private Bitmap getBgBitmap(String fileName) {
        Bitmap bitmap = null;
        try {
            // A missing asset is reported as an exception and returns null instead of throwing.
            InputStream bgIs = getResources().getAssets().open("msld/res/" + fileName);
            bitmap = BitmapFactory.decodeStream(bgIs);
            bgIs.close();
        } catch (Exception e) {
            MSLog.i(TAG, fileName + " no exist, e:" + e.getMessage());
        }
        return bitmap;
    }

    private void initGridView() {
        // One map per permission group that the app declares; its size sets both the column count
        // and the total grid width.
        gridViewDataList = ExplainUtils.getExplainDataList(this);
        gridView = findViewById(ResourceToolsUtils.getid("ms_sdk_explain_gv_permission"));

        int spacing = ContextUtil.dip2px(this, 8);
        // Column width by orientation and style, converted to pixels: landscape is 240dp as a
        // dialog or 288dp full screen, portrait is 144dp as a dialog or 153dp full screen.
        int columnWidth = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? ContextUtil.dip2px(this, isDialog ? 240 : 288) : ContextUtil.dip2px(this, isDialog ? 144 : 153);

        // The grid is sized to show every group in one row. For example, 3 groups at 144dp with
        // 8dp gaps gives 3*144 + 2*8 = 448dp in px. With an empty list the width is 0.
        gridView.getLayoutParams().width = Math.max(0, (gridViewDataList.size() * columnWidth) + ((gridViewDataList.size() - 1) * spacing));
        gridView.setColumnWidth(columnWidth);
        // NO_STRETCH keeps every column at exactly columnWidth, so the width computed above fits
        // the columns.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(gridViewDataList.size());

        //itemView
        String[] from = new String[]{"name", "des"};
        // The keys "name" and "des" match the maps built by ExplainUtils.getExplainDataList. They
        // bind each group's name and description to the item's two text views.
        int[] to = new int[]{ResourceToolsUtils.getid("ms_sdk_explain_tv_item_name"), ResourceToolsUtils.getid("ms_sdk_explain_tv_item_des")};
        simpleAdapter = new SimpleAdapter(this, gridViewDataList,
                isDialog ? ResourceToolsUtils.getLayout("ms_sdk_explain_permission_dialog_item") : ResourceToolsUtils.getLayout("ms_sdk_explain_permission_item"),
                from, to);
        gridView.setAdapter(simpleAdapter);
    }


    //click
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceToolsUtils.getid("ms_sdk_explain_btn_yes")) {
            // Agreeing stores the agreement and leaves through ExplainUtils. A repeated tap is
            // ignored by its static guard.
            ExplainUtils.saveAndNext(this);
        } else if (id == ResourceToolsUtils.getid("ms_sdk_explain_btn_no")) {
            // Refusing opens ExplainConfirmDialog styled to match isDialog, and this screen stays
            // open underneath it.
            new ExplainConfirmDialog(this, isDialog, new ExplainConfirmDialog.CallBack() {
                @Override
                public void agree() {
                }
            }).beginTask();
        }
    }

    private SpannableStringBuilder getTvContent() {
        // The span ranges below are fixed character offsets into this string resource. The text
        // must be at least 710 characters long or setSpan throws, and any edit to the text must
        // move these numbers with it.
        String str = ResourceToolsUtils.getString("ms_sdk_explain_text_tv_describe");
        ///设置<<《》>>样式
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        builder.setSpan(new TextAppearanceSpan(this, ResourceToolsUtils.getStyle("ms_sdk_explain_style_span")), 108, 112, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new TextAppearanceSpan(this, ResourceToolsUtils.getStyle("ms_sdk_explain_style_span")), 113, 117, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new TextAppearanceSpan(this, ResourceToolsUtils.getStyle("ms_sdk_explain_style_span")), 118, 124, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new TextAppearanceSpan(this, ResourceToolsUtils.getStyle("ms_sdk_explain_style_span")), 706, 710, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ///设置加粗样式
        builder.setSpan(new StyleSpan(Typeface.BOLD), 424, 431, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ///设置点击事件
        final ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showProtocol("2");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour set by the parent but removes the underline and any
                // shadow. The other three spans repeat this.
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        final ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showProtocol("1");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        final ClickableSpan childPrivacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showProtocol("3");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        final ClickableSpan closingPrivacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showProtocol("2");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };

        // Each clickable range is the same as a styled range above. 108 to 112 and 706 to 710 open
        // protocol type "2", 113 to 117 opens type "1", and 118 to 124 opens type "3".
        builder.setSpan(privacyPolicySpan, 108, 112, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(userAgreementSpan, 113, 117, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(childPrivacyPolicySpan, 118, 124, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(closingPrivacyPolicySpan, 706, 710, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * 展示协议
     *
     * @param type 协议类型
     */
    private void showProtocol(String type) {
        MSLog.d(TAG, "showProtocol");
        // Sends the protocol screen request through SDKRouter with a single protocolType entry.
        // Afterwards the highlight colour is cleared, so the tapped span does not stay tinted.
        HashMap<String, Object> paramMap = new HashMap<>(1);
        paramMap.put("protocolType", type);
        SDKRouter.getInstance().action(this, "protocol/showProtocol", paramMap, null);
        tvDescribe.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * 展示 third-party information sharing list
     */
    private void showPrivacySpecificationThirdPartyShare() {
        MSLog.d(TAG, "showPrivacySpecificationThirdPartyShare");
        SDKRouter.getInstance().action(this, "policy/showPrivacySpecificationThirdPartyShare", null, null);
        tvDescribe.setHighlightColor(Color.TRANSPARENT);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the back key never closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //block back key
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running this in onStart reapplies the immersive full-screen flags every time the
        // activity becomes visible again.
        ExplainUtils.setSystemUiVisibility(getWindow().getDecorView());
    }
}
