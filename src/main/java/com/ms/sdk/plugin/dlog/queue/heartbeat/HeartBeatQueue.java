/*
 * Builds and reports heartbeat records for the running app. wake() creates a fresh HeartBeatBean
 * from the common parameters with a new random heart_beat_id, reports it at once, then hands
 * LOOP_TIME to LoopQueue.wake; loopNotify, the loop callback, reports the same bean again with an
 * updated time. sleep(), reached directly or through background(), finishes the bean's status and
 * sends one last report. Every report first stores the record in DbManager, then posts it together
 * with older cached records and deletes that batch only on success. mCurrentHeartBeatBean is the
 * shared state, so wake() must run before sleep() or loopNotify() touch it.
 */
package com.ms.sdk.plugin.dlog.queue.heartbeat;

import com.ms.sdk.base.gson.custom.MSGson;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.plugin.dlog.callback.DlogCallBack;
import com.ms.sdk.plugin.dlog.data.UrlConsts;
import com.ms.sdk.plugin.dlog.mannager.DbManager;
import com.ms.sdk.plugin.dlog.mannager.FilterManager;
import com.ms.sdk.plugin.dlog.mannager.ParamMannager;
import com.ms.sdk.plugin.dlog.modle.CommonParamBean;
import com.ms.sdk.plugin.dlog.modle.HeartBeatBean;
import com.ms.sdk.plugin.dlog.queue.base.LoopQueue;
import com.ms.sdk.plugin.dlog.utils.ContextCache;
import com.ms.sdk.plugin.dlog.utils.DlogLog;
import com.ms.sdk.plugin.dlog.utils.DlogRequest;
import com.ms.sdk.plugin.dlog.utils.ParamsUtil;
import com.ms.sdk.plugin.dlog.utils.PkgUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Lifecycle hooks route foreground to wake() and background to sleep(), so each foreground period
 * gets its own heart_beat_id.
 */
public class HeartBeatQueue extends LoopQueue {
    private static final String TAG = "DLOG:HeartBeatQueue";
    private static HeartBeatQueue INSTANCE;
    /**
     * 1000 * 30 = 30000, the interval passed to super.wake.
     */
    private static final long LOOP_TIME = 1000 * 30;
    /**
     * Count passed to heartBeatGet when collecting earlier unsent records to send with the current
     * one.
     */
    private static final int CACHE_HEART_BEAT_COUNT = 19;
    /**
     * Replaced on every wake(); null until the first wake().
     */
    private HeartBeatBean mCurrentHeartBeatBean = null;

    public HeartBeatQueue() {
        super("HeartBeatQueue");
    }

    public static HeartBeatQueue getInstance() {
        if (INSTANCE == null) {
            synchronized (HeartBeatQueue.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HeartBeatQueue();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void wake() {
        DlogLog.d(TAG, "excute wake(),心跳上报唤醒");
        // A new bean here, rather than reuse, is what starts a new heartbeat record instead of
        // extending the previous one.
        mCurrentHeartBeatBean = new HeartBeatBean();
        CommonParamBean commonParamBean = ParamMannager.getInstance().getCommonParam();
        mCurrentHeartBeatBean.getHeartBeat().setDevice_id(commonParamBean.getDevice_id());
        mCurrentHeartBeatBean.getHeartBeat().setGame_id(commonParamBean.getGame_id());
        mCurrentHeartBeatBean.getHeartBeat().setGame_appkey(commonParamBean.getGame_appkey());
        mCurrentHeartBeatBean.getHeartBeat().setChannel_id(commonParamBean.getChannel_id());
        mCurrentHeartBeatBean.getHeartBeat().setPlayer_id(commonParamBean.getPlayer_id());
        mCurrentHeartBeatBean.getHeartBeat().setImei_idfa(commonParamBean.getImei_idfa());
        mCurrentHeartBeatBean.getHeartBeat().setOaid(commonParamBean.getOaid());
        mCurrentHeartBeatBean.getHeartBeat().setSession_id(commonParamBean.getSession_id());
        mCurrentHeartBeatBean.getHeartBeat().setPlat_id("1");
        mCurrentHeartBeatBean.getHeartBeat().setGame_version(PkgUtil.getAppVersion(ContextCache.get()));
        String heart_beat_id = UUID.randomUUID().toString();
        mCurrentHeartBeatBean.getHeartBeat().setHeart_beat_id(heart_beat_id);
        DlogLog.d(TAG, "产生heart_beat_id:" + heart_beat_id);
        // Called after all fields are set and before the first report, so the first stored record
        // already carries this status.
        mCurrentHeartBeatBean.keepStatus();

        // 依次尝试各分包渠道插件获取ext_channel_id
        Object ext_channel_id = null;
        // The three router actions are tried in order and the first non-null result wins; if all
        // three return null, ext_channel_id stays unset on the record.
        ext_channel_id = SDKRouter.getInstance().syncAction(ContextCache.get(), "humesdk/getChannel", null);
        if (ext_channel_id != null) {
            DlogLog.i(TAG, "ext_channel_id:" + ext_channel_id);
            mCurrentHeartBeatBean.getHeartBeat().setExt_channel_id((String) ext_channel_id);
        } else {

            ext_channel_id = SDKRouter.getInstance().syncAction(ContextCache.get(), "gdtfenbao/getChannel", null);
            if (ext_channel_id != null) {
                DlogLog.i(TAG, "ext_channel_id:" + ext_channel_id);
                mCurrentHeartBeatBean.getHeartBeat().setExt_channel_id((String) ext_channel_id);
            }else {
                ext_channel_id = SDKRouter.getInstance().syncAction(ContextCache.get(), "kuaishoufenbao/getChannel", null);
                if (ext_channel_id != null) {
                    DlogLog.i(TAG, "ext_channel_id:" + ext_channel_id);
                    mCurrentHeartBeatBean.getHeartBeat().setExt_channel_id((String) ext_channel_id);
                }
            }
        }

        // Reporting before starting the loop sends one record immediately instead of waiting a
        // full interval.
        tryReportHeartBeat();
        super.wake(LOOP_TIME);
    }

    @Override
    public void sleep() {
        // The base loop is stopped first so no loop report can run between finishStatus() and the
        // final report.
        super.sleep();
        DlogLog.d(TAG, "excute sleep(),心跳上报休眠");
        mCurrentHeartBeatBean.finishStatus();
        tryReportHeartBeat();
    }

    @Override
    protected void background() {
        super.background();
        DlogLog.d(TAG, "应用回到后台,触发sleep()");
        this.sleep();
    }

    @Override
    protected void foreground() {
        super.foreground();
        DlogLog.d(TAG, "应用回到前台,触发wake()");
        this.wake();
    }

    @Override
    public void loopNotify() {
        // Exceptions are caught here so one failed attempt is only printed and does not escape the
        // loop callback.
        try {
            tryReportHeartBeat();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tryReportHeartBeat() {
        DlogLog.d(TAG, "调用心跳上报");
        // When heartbeats are disabled, nothing is written to the database and no request is made.
        if (!FilterManager.getInstance().enableHeartBeat()) {
            DlogLog.d(TAG, "心跳上报不启用");
            return;
        }
        mCurrentHeartBeatBean.updateTime();
        final String heart_beat_id = mCurrentHeartBeatBean.getHeartBeat().getHeart_beat_id();
        String heartBeatInfo = MSGson.newGson().toJson(mCurrentHeartBeatBean.getHeartBeat());
        // The record is stored before the request, so if the post fails it stays cached and goes
        // out with a later report. Later calls store the same id again with a newer time.
        DbManager.getInstance().heartBeatAdd(heart_beat_id, heartBeatInfo);
        Map<String, String> map = DbManager.getInstance().heartBeatGet(heart_beat_id, CACHE_HEART_BEAT_COUNT);
        final Map<String, String> finalMap;
        // A null result means there were no cached records; the current record alone is then sent.
        if (map == null) {
            map = new HashMap<>();
        }
        // The current record is put last, so it overwrites any cached entry under the same id with
        // the freshest JSON.
        map.put(heart_beat_id, heartBeatInfo);
        // This final copy is the exact batch that was sent, so onSuccess deletes only those ids,
        // including the current one.
        finalMap = map;

        final String heartBeatContext = ParamsUtil.mergeToJson(map).toString();
        DlogLog.d(TAG, "开始心跳上报");
        String reportUrl = UrlConsts.getReportUrl();
        DlogRequest.post(ContextCache.get(), reportUrl, heartBeatContext, new DlogCallBack() {

            @Override
            public void onSuccess(String url, Object data) {
                DlogLog.d(TAG, "心跳上报成功:" + heartBeatContext);
                DbManager.getInstance().heartBeatDelete(finalMap);
            }

            @Override
            public void onFail(int code, String message, Object data) {
                // Nothing is deleted on failure; the records remain in the database and are
                // retried with the next report.
                DlogLog.d(TAG, "心跳上报失败:" + heartBeatContext);
            }
        });
    }
}
