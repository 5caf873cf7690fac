/*
 * Builds event-log records and hands each one to MSLDSDK.action under a "dlog/..." route, passing
 * the activity field the class inherits as it stands at call time. Each public method packs its
 * arguments into a fresh HashMap keyed by the field names used for that route, so the map's keys,
 * not the parameter names, decide what is sent. There are two groups of methods. The msldReport...
 * methods send int fields plus an extStr1 string and report the outcome through one shared logging
 * callback. The msld_... methods send String and long fields plus a nested ext_map and mostly pass
 * no callback. Several routes are reached from both groups with different key sets and value
 * types.
 */
package com.ms.sdk.plugin.unity.impl;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.core.callback.MSLDCallback;

import java.util.HashMap;

public class MSUnityDlog extends MSUnityBase{

	/**
	 * Holds the single instance; it is created by the first getInstance call and returned by every
	 * later one.
	 */
	private static MSUnityDlog ins;
  /**
   * Shared by the msldReport... methods. It only writes the outcome to the debug log, so no
   * success or failure ever reaches the caller of those methods. This field initializer runs
   * before the instance block below sets TAG, but TAG is only read when a callback fires, so the
   * log lines carry "MSUnityDlog".
   */
  private MSLDCallback msldCallback = new MSLDCallback() {
    @Override
    public void onSuccess(String msg, Object data) {
      MSLog.d(TAG, "onSuccess");
    }

    @Override
    public void onFail(int errorCode, String msg, Object errorData) {
      MSLog.d(TAG, "onFail code :" +errorCode+"/msg:"+msg+"/errorData:"+errorData);
    }
  };
  {
		// Runs after the base constructor and before the constructor body, so every log line from
		// this instance uses this tag instead of the one the base class has.
		TAG="MSUnityDlog";
	}
    /**
     * Private so that objects are only made through getInstance.
     */
    private MSUnityDlog() {
    }



	/**
	 * Returns the same object on every call after the first, so any state held by the base class,
	 * such as activity, is shared by all callers.
	 */
	public static MSUnityDlog getInstance() {
        if (ins == null) {
        	ins = new MSUnityDlog();
        }
        return ins;
	}

  /**
   * 自定义事件数据上报
   *
   * @param customEventId     CustomEventId
   * @param customEventParam  CustomEventParam
   * @param customEventParamValue CustomEventParamValue
   * @param ext_str1          扩展字段
   */
   public void msldReportCustomEvent(String customEventId, String customEventParam, String customEventParamValue, String ext_str1) {
      // ext_str1 is sent under "extStr1", like the other msldReport... methods.
      // msld_CustomEventFlow sends to the same "dlog/customEventFlow" route but uses "ext_map"
      // instead.
      MSLog.d(TAG, "MSUnityDlog msldReportCustomEvent ");
      // The map is raw, so int arguments are autoboxed to Integer values and any argument may be
      // stored as null, because HashMap accepts null values.
      HashMap hashMap = new HashMap();
      hashMap.put("EventId", customEventId);
      hashMap.put("EventParam", customEventParam);
      hashMap.put("EventParamValue", customEventParamValue);
      hashMap.put("extStr1", ext_str1);
      MSLDSDK.action(activity, "dlog/customEventFlow", hashMap, msldCallback);
  }


  public void msldReportLoadingCompletedEvent(int loading_time) {
    MSLog.d(TAG, "MSUnityDlog msldReportLoadingCompletedEvent ");
    HashMap hashMap = new HashMap();
    // The value is sent as an Integer exactly as given. No unit is applied or converted here.
    hashMap.put("loadingTime", loading_time);
    MSLDSDK.action(activity, "dlog/loadingCompleted", hashMap, msldCallback);
  }

  public void msldReportEnterCompletedFlowEvent(String GameSvrId, String ZoneId, String roleId, int Level, String vGameUsersid) {
    MSLog.d(TAG, "MSUnityDlog msldReportEnterCompletedFlowEvent ");
    HashMap hashMap = new HashMap();
    hashMap.put("GameSvrId", GameSvrId);
    hashMap.put("ZoneId", ZoneId);
    hashMap.put("roleId", roleId);
    // "Level" is also the key msldReportMoneyFlowEvent uses for roleLevel, so both routes carry
    // the level under the same name.
    hashMap.put("Level", Level);
    hashMap.put("vGameUsersid", vGameUsersid);
    MSLDSDK.action(activity, "dlog/enterCompletedFlow", hashMap, msldCallback);
  }

  /**
   * 游戏内货币流水日志
   */
  public void msldReportMoneyFlowEvent(int iMoney, int reason, int addOrReduce, int iMoneyType, int roleLevel, int SubReason, int afterMoney, String extendStr) {
    MSLog.d(TAG, "MSUnityDlog msldReportMoneyFlowEvent ");
    HashMap hashMap = new HashMap();
    hashMap.put("iMoney", iMoney);
    // Reason is an Integer here. msld_MoneyFlow posts to the same "dlog/moneyFlow" route with
    // Reason and iMoneyType as Strings and AddOrReduce as a Long, so the receiver can see either
    // type.
    hashMap.put("Reason", reason);
    hashMap.put("AddOrReduce", addOrReduce);
    hashMap.put("iMoneyType", iMoneyType);
    // roleLevel is sent under "Level", not under a role-specific key.
    hashMap.put("Level", roleLevel);
    hashMap.put("SubReason", SubReason);
    hashMap.put("AfterMoney", afterMoney);
    // extendStr is renamed to "extStr1" to match the other methods in this group.
    hashMap.put("extStr1", extendStr);
    MSLDSDK.action(activity, "dlog/moneyFlow", hashMap, msldCallback);

  }

  /**
   * 道具产生或消耗日志
   *
   * @param iGoodsType        道具类型
   * @param goodsId           道具id
   * @param count             道具变更数量
   * @param reason            变更主因
   * @param addOrReduce       变更类型
   * @param afterCount        本次变更之后的持有数量
   * @param subReason         变更子因
   * @param extendStr        扩展字段
   */
  public void msldReportItemFlowEvent(int iGoodsType, int goodsId, int count, int reason, int addOrReduce, int afterCount, int subReason, String extendStr) {
    MSLog.d(TAG, "MSUnityDlog msldReportItemFlowEvent ");
    HashMap hashMap = new HashMap();
    hashMap.put("iGoodsType", iGoodsType);
    // goodsId goes out as "iGoodsId". The order of the put calls has no effect, because HashMap
    // keeps no insertion order.
    hashMap.put("iGoodsId", goodsId);
    hashMap.put("AfterCount", afterCount);
    hashMap.put("Count", count);
    hashMap.put("Reason", reason);
    hashMap.put("AddOrReduce", addOrReduce);
    hashMap.put("SubReason", subReason);
    hashMap.put("extStr1", extendStr);
    MSLDSDK.action(activity, "dlog/itemFlow", hashMap, msldCallback);

  }

  public void msldReportItemMoneyFlowEvent(int itemType, int itemId, int Count, int iMoney, int level, int iMoneyType, String extStr1) {
    MSLog.d(TAG, "MSUnityDlog msldReportItemMoneyFlowEvent ");
    HashMap hashMap = new HashMap();
    // Unlike msldReportItemFlowEvent, this record has no Reason, AddOrReduce or after-count
    // fields. It only pairs an item count with a money amount and type.
    hashMap.put("iGoodsType", itemType);
    hashMap.put("iGoodsId", itemId);
    hashMap.put("Count", Count);
    hashMap.put("iMoney", iMoney);
    hashMap.put("Level", level);
    hashMap.put("iMoneyType", iMoneyType);

    hashMap.put("extStr1", extStr1);
    MSLDSDK.action(activity, "dlog/itemMoneyFlow", hashMap, msldCallback);
  }

  public void msldReportPlayerExpFlowEvent(int AfterLevel, int ExpChange, int BeforeLevel, int Time, int Reason, int SubReason, String extStr1) {
    MSLog.d(TAG, "MSUnityDlog msldReportPlayerExpFlowEvent ");
    HashMap hashMap = new HashMap();
    hashMap.put("AfterLevel", AfterLevel);
    hashMap.put("ExpChange", ExpChange);
    hashMap.put("BeforeLevel", BeforeLevel);
    // "Time" holds an int here. msld_CharacterLevelUp uses the same key for a long duration, but
    // posts it to a different route.
    hashMap.put("Time", Time);
    hashMap.put("Reason", Reason);
    hashMap.put("SubReason", SubReason);
    hashMap.put("extStr1", extStr1);
    MSLDSDK.action(activity, "dlog/playerExpFlow", hashMap, msldCallback);
  }

  public void msldReportSnsFlowEvent(int Count, int SNSType, int SNSSubType, int RecNum, String extStr1) {
    MSLog.d(TAG, "MSUnityDlog msldReportSnsFlowEvent ");
    HashMap hashMap = new HashMap();
    // Every field of the SNS record is an int except extStr1, and each key matches its parameter
    // name exactly.
    hashMap.put("Count", Count);
    hashMap.put("SNSType", SNSType);
    hashMap.put("SNSSubType", SNSSubType);
    hashMap.put("RecNum", RecNum);
    hashMap.put("extStr1", extStr1);
    MSLDSDK.action(activity, "dlog/snsFlow", hashMap, msldCallback);
  }

  public void msldReportRoundFlowEvent(int BattleID, int BattleType, int RoundTime, int Result, int Rank, int Gold, int RoundScore, String extStr1) {
    MSLog.d(TAG, "MSUnityDlog msldReportRoundFlowEvent ");
    HashMap hashMap = new HashMap();
    hashMap.put("BattleID", BattleID);
    hashMap.put("BattleType", BattleType);
    // The put order differs from the parameter order, which has no effect on the map that is sent.
    hashMap.put("RoundScore", RoundScore);
    hashMap.put("RoundTime", RoundTime);
    hashMap.put("Result", Result);
    hashMap.put("Rank", Rank);
    hashMap.put("Gold", Gold);
    hashMap.put("extStr1", extStr1);
    MSLDSDK.action(activity, "dlog/roundFlow", hashMap, msldCallback);

  }

  /**
   * @param vRoleID         角色ID
   * @param vRoleName       角色名字
   * @param vRoleSex        角色性别
   * @param vPerationtype  操作方式
   * @param extStr1 扩展字段
   */
  public void msldReportRoleFlowEvent(String vRoleID, String vRoleName, String vRoleSex, int vRoleLevel, int vPerationtype, int vRoleType, String extStr1) {
    MSLog.d(TAG, "MSUnityDlog msldReportRoleFlowEvent ");
    HashMap hashMap = new HashMap();
    // vRoleID is sent under "iRoleId", the same key msld_CharacterLogin and msld_CharacterOperate
    // use for the character ID.
    hashMap.put("iRoleId", vRoleID);
    hashMap.put("vRoleName", vRoleName);
    hashMap.put("vRoleType", vRoleType);
    hashMap.put("vRoleSex", vRoleSex);
    hashMap.put("vRoleLevel", vRoleLevel);
    // The operation type goes under the upper-case key "VPERATIONTYPE". msld_CharacterOperate
    // posts to the same "dlog/roleFlow" route but sends the type as "opt_type" instead.
    hashMap.put("VPERATIONTYPE", vPerationtype);
    hashMap.put("extStr1", extStr1);
    MSLDSDK.action(activity, "dlog/roleFlow", hashMap, msldCallback);
  }

  public void msld_ReportRoleLoginEvent(String playId, String isFail, final String openId) {
    // Unlike the msldReport... methods, this one writes nothing to the log. Its inline callback
    // ignores both outcomes, so the result is dropped silently. openId is final but is only read
    // when the map is built.
    HashMap hashMap = new HashMap();
    hashMap.put("playerId", playId);
    hashMap.put("isFail", isFail);
    hashMap.put("openId", openId);
    // This shares the "dlog/loginEvent" route with msld_PlayerLogin, which sends only "playerId".
    MSLDSDK.action(activity, "dlog/loginEvent", hashMap, new MSLDCallback() {
      @Override
      public void onSuccess(String s, Object o) {

      }

      @Override
      public void onFail(int i, String s, Object o) {

      }
    });
  }

  public void msld_ReportRoleLogoutEvent(String playId, String openId) {
    // It is paired with msld_ReportRoleLoginEvent and sends the same player and open IDs to the
    // logout route. The result is ignored in the same way.
    HashMap hashMap = new HashMap();
    hashMap.put("playerId", playId);
    hashMap.put("openId", openId);
    MSLDSDK.action(activity, "dlog/logoutEvent", hashMap, new MSLDCallback() {
      @Override
      public void onSuccess(String s, Object o) {

      }

      @Override
      public void onFail(int i, String s, Object o) {

      }
    });
  }

  /**
   * 玩家登录日志
   *
   * @param playerId 玩家ID
   */
    public void msld_PlayerLogin(String playerId) {
    HashMap hashMap = new HashMap();
    // Only the player ID is sent. The callback argument is null, so no result comes back to this
    // class.
    hashMap.put("playerId", playerId);
    MSLDSDK.action(activity, "dlog/loginEvent", hashMap, null);
  }

  /**
   * 玩家注销日志
   */
  public void msld_PlayerLogout() {
    // Both the parameter map and the callback are null, so the route is triggered with no data
    // from this side.
    MSLDSDK.action(activity, "dlog/logoutEvent", null, null);
  }

  /**
   * 角色登录日志
   *
   * @param zoneId         游戏区服ID
   * @param characterId    角色ID
   * @param characterName  角色名字
   * @param characterLevel 角色等级
   * @param vipLevel       VIP等级
   * @param extMap         扩展字段
   */
  public void msld_CharacterLogin(String zoneId, String characterId, String characterName, long characterLevel, long vipLevel, HashMap extMap) {
    HashMap hashMap = new HashMap();
    // characterLevel and vipLevel are autoboxed to Long. extMap is stored whole as one nested
    // value under "ext_map" rather than merged into this map, and a null extMap is stored as a
    // null value.
    hashMap.put("iRoleId", characterId);
    hashMap.put("vRoleName", characterName);
    hashMap.put("vRoleLevel", characterLevel);
    hashMap.put("vip_level", vipLevel);
    hashMap.put("zone_id", zoneId);
    hashMap.put("ext_map", extMap);
    MSLDSDK.action(activity, "dlog/roleLoginEvent", hashMap, null);
  }

  /**
   * 玩家创建删除角色日志
   *
   * @param type          操作方式
   * @param careerId      职业Id
   * @param careerName    职业名称
   * @param gender        角色性别
   * @param zoneId        游戏区服ID
   * @param characterId   角色ID
   * @param characterName 角色名字
   * @param extMap        扩展字段
   */
  public void msld_CharacterOperate(long type, String careerId, String careerName, String gender, String zoneId, String characterId, String characterName, HashMap extMap) {
    HashMap hashMap = new HashMap();
    // The numeric type goes under "opt_type", while the career fields use snake_case keys. The
    // role ID and name keys match msld_CharacterLogin.
    hashMap.put("opt_type", type);
    hashMap.put("career_id", careerId);
    hashMap.put("career_name", careerName);
    hashMap.put("career_gender", gender);
    hashMap.put("iRoleId", characterId);
    hashMap.put("vRoleName", characterName);
    hashMap.put("zone_id", zoneId);
    hashMap.put("ext_map", extMap);
    MSLDSDK.action(activity, "dlog/roleFlow", hashMap, null);
  }

  /**
   * 角色等级变化日志
   *
   * @param beforeLevel    变更前等级
   * @param beforeExp      变更前经验
   * @param afterLevel     变更后等级
   * @param afterExp       变更后经验
   * @param duration       升级耗时
   * @param reason         变更主因
   * @param subReason      变更子因
   * @param extMap         扩展字段
   */
  public void msld_CharacterLevelUp(long beforeLevel, long beforeExp, long afterLevel, long afterExp, long duration, String reason, String subReason, HashMap extMap) {
    HashMap hashMap = new HashMap();
    // The level and time keys match msldReportPlayerExpFlowEvent, but the values here are Longs
    // and Reason and SubReason are Strings. The record goes to "dlog/roleLevelUpEvent", not
    // "dlog/playerExpFlow".
    hashMap.put("AfterLevel", afterLevel);
    hashMap.put("BeforeLevel", beforeLevel);
    hashMap.put("before_exp", beforeExp);
    hashMap.put("after_exp", afterExp);
    hashMap.put("Time", duration);
    hashMap.put("Reason", reason);
    hashMap.put("SubReason", subReason);
    hashMap.put("ext_map", extMap);
    MSLDSDK.action(activity, "dlog/roleLevelUpEvent", hashMap, null);
  }

  /**
   * 游戏货币流水日志
   *
   * @param operateId    业务日志日志关联操作编号
   * @param afterCurrency  变更后的货币数量
   * @param currency       变更货币数量
   * @param reason         变更主因
   * @param subReason      变更子因
   * @param addOrReduce    变更类型
   * @param currencyType   货币类型
   * @param extMap         扩展字段
   */
  public void msld_MoneyFlow(String operateId, long afterCurrency, long currency, String reason, String subReason, long addOrReduce, String currencyType, HashMap extMap) {
    HashMap hashMap = new HashMap();
    // operateId is sent under "opt_id", the key each msld_... flow method shares for linking a
    // record to an operation.
    hashMap.put("opt_id", operateId);
    hashMap.put("iMoneyType", currencyType);
    hashMap.put("AddOrReduce", addOrReduce);
    hashMap.put("AfterMoney", afterCurrency);
    // currency is the amount changed and goes under "iMoney". afterCurrency is the balance after
    // the change and goes under "AfterMoney".
    hashMap.put("iMoney", currency);
    hashMap.put("Reason", reason);
    hashMap.put("SubReason", subReason);
    hashMap.put("ext_map", extMap);
    MSLDSDK.action(activity, "dlog/moneyFlow", hashMap, null);

  }

  /**
   * 道具流水日志
   *
   * @param operateId   业务日志关联操作编号
   * @param itemType    道具类型
   * @param itemId      道具类型ID
   * @param afterCount  变更后的道具数量
   * @param count       变更道具数量
   * @param reason      变更主因
   * @param subReason   变更子因
   * @param addOrReduce 变更类型id
   * @param itemLevel   道具等级
   * @param itemQuality 道具品质
   * @param extMap      扩展字段
   */
  public void msld_ItemFlow(String operateId, String itemType, String itemId, long afterCount, long count, String reason, String subReason, long addOrReduce, long itemLevel, String itemQuality, HashMap extMap) {
    HashMap hashMap = new HashMap();
    // This sends to the same "dlog/itemFlow" route as msldReportItemFlowEvent and uses the same
    // Count, Reason and AddOrReduce keys. Here the item type and ID are Strings, and it adds
    // "item_level", "item_quality" and "opt_id".
    hashMap.put("opt_id", operateId);
    hashMap.put("iGoodsType", itemType);
    hashMap.put("iGoodsId", itemId);
    hashMap.put("AfterCount", afterCount);
    hashMap.put("Count", count);
    hashMap.put("Reason", reason);
    hashMap.put("SubReason", subReason);
    hashMap.put("AddOrReduce", addOrReduce);
    hashMap.put("item_level", itemLevel);
    hashMap.put("item_quality", itemQuality);
    hashMap.put("ext_map", extMap);
    MSLDSDK.action(activity, "dlog/itemFlow", hashMap, null);

  }

  /**
   * 道具货币交易日志
   *
   * @param operateId   业务日志关联操作编号
   * @param itemType    道具类型
   * @param itemId      道具类型ID
   * @param count       交易数量
   * @param currency    消耗货币数量
   * @param currencyType 货币类型
   * @param mallType    商城类型
   * @param shopId      商城货架编号
   * @param extMap      扩展字段
   */
  public void msld_ItemMoneyFlow(String operateId, String itemType, String itemId, long count, long currency, String currencyType, String mallType, String shopId, HashMap extMap) {
    HashMap hashMap = new HashMap();
    // This shares "dlog/itemMoneyFlow" with msldReportItemMoneyFlowEvent, adds the "mall_type" and
    // "shop_id" keys, and drops "Level".
    hashMap.put("opt_id", operateId);
    hashMap.put("iGoodsType", itemType);
    hashMap.put("iGoodsId", itemId);
    hashMap.put("Count", count);
    hashMap.put("iMoney", currency);
    hashMap.put("iMoneyType", currencyType);
    hashMap.put("mall_type", mallType);
    hashMap.put("shop_id", shopId);
    hashMap.put("ext_map", extMap);
    MSLDSDK.action(activity, "dlog/itemMoneyFlow", hashMap, null);
  }

  /**
   * 玩法流水日志
   *
   * @param operateId        操作ID
   * @param playModeStatus   玩法状态
   * @param playModeType     玩法类型
   * @param playModeId       玩法ID
   * @param playModeName     玩法名称
   * @param mainParam        主参数
   * @param subParam         子参数
   * @param duration         玩法用时
   * @param difficultDegree  难度系数
   * @param failReason       失败原因
   * @param extMap           扩展字段
   */
  public void msld_PlayModeFlow(String operateId, String playModeStatus, String playModeType, String playModeId, String playModeName, String mainParam, String subParam, long duration, String difficultDegree, String failReason, HashMap extMap) {
    HashMap hashMap = new HashMap();
    // Every field is a String except duration, which goes out as a Long under "use_duration".
    hashMap.put("opt_id", operateId);
    hashMap.put("playmode_status", playModeStatus);
    hashMap.put("playmode_type", playModeType);
    hashMap.put("sub_param", subParam);
    hashMap.put("use_duration", duration);
    hashMap.put("playmode_id", playModeId);
    hashMap.put("playmode_name", playModeName);
    hashMap.put("main_param", mainParam);
    hashMap.put("difficult_degree", difficultDegree);
    hashMap.put("fail_reason", failReason);
    hashMap.put("ext_map", extMap);
    MSLDSDK.action(activity, "dlog/playModeEvent", hashMap, null);
  }

  /**
   * 运营活动日志
   *
   * @param operateId      业务日志关联操作编号
   * @param activityType   活动类型
   * @param actionType     事件编号
   * @param activityId     活动ID
   * @param activitySubId  活动子ID
   * @param activitySceneId 活动场景ID
   * @param extMap         扩展字段
   */
  public void msld_ActivityFlow(String operateId, String activityType, String actionType, String activityId, String activitySubId, String activitySceneId, HashMap extMap) {
    HashMap hashMap = new HashMap();
    // All six identifiers are Strings passed through unchanged under snake_case keys. Nothing here
    // checks them for empty values.
    hashMap.put("opt_id", operateId);
    hashMap.put("activity_type", activityType);
    hashMap.put("action_type", actionType);
    hashMap.put("activity_id", activityId);
    hashMap.put("activity_sub_id", activitySubId);
    hashMap.put("activity_scene_id", activitySceneId);
    hashMap.put("ext_map", extMap);
    MSLDSDK.action(activity, "dlog/activityFlowEvent", hashMap, null);

  }

  /**
   * 自定义事件数据上报
   *
   * @param eventId         EventId
   * @param eventParam      EventParam
   * @param eventParamValue EventParamValue
   * @param extMap          扩展字段
   */
  public void msld_CustomEventFlow(String eventId, String eventParam, String eventParamValue, HashMap extMap) {
    HashMap hashMap = new HashMap();
    // The same three keys as msldReportCustomEvent, but with a nested "ext_map" instead of
    // "extStr1" and no callback.
    hashMap.put("EventId", eventId);
    hashMap.put("EventParam", eventParam);
    hashMap.put("EventParamValue", eventParamValue);
    hashMap.put("ext_map", extMap);
    MSLDSDK.action(activity, "dlog/customEventFlow", hashMap, null);
  }

  /**
   * 漏斗分析
   *
   * @param funnelType      漏斗类型
   * @param funnelMainStepId 漏斗主重要步骤ID
   * @param funnelSubStepId 漏斗子步骤ID
   * @param extMap          扩展字段
   */
  public void msld_FunnelAnalysis(String funnelType, String funnelMainStepId, String funnelSubStepId, HashMap extMap) {
    HashMap hashMap = new HashMap();
    // The funnel type and its main and sub step IDs go under snake_case keys. The result is not
    // observed, since the callback is null.
    hashMap.put("funnel_type", funnelType);
    hashMap.put("funnel_main_step_id", funnelMainStepId);
    hashMap.put("funnel_sub_step_id", funnelSubStepId);
    hashMap.put("ext_map", extMap);

    MSLDSDK.action(activity, "dlog/funnelAnalysisEvent", hashMap, null);

  }

  /**
   * 扩展事件
   *
   * @param logType 扩展事件类型
   * @param logMap  扩展事件内容
   * @param extMap  扩展字段
   */
  public void msld_ExtensionFlow(String logType, HashMap logMap, HashMap extMap) {

    // logMap is nested under "log_map" as one value, so its entries are not merged into the outer
    // map or checked against any key set here.
    HashMap hashMap = new HashMap();
    hashMap.put("log_type", logType);
    hashMap.put("log_map", logMap);
    hashMap.put("ext_map", extMap);

    MSLDSDK.action(activity, "dlog/extensionEvent", hashMap, null);
  }
}
