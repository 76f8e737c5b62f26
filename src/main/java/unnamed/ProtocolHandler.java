/*
 * Gives every handler method a default body that writes one fixed warning line to standard output
 * naming a protocol message, so an instance of a concrete subclass can receive any of these
 * messages even when it overrides only a few. Each method ignores all of its arguments, returns
 * nothing and touches no field. The class holds no state, so the methods can be called in any
 * order and any number of times. The class is abstract though it declares no abstract method, so
 * only a subclass can be created, and that subclass replaces a default by declaring the same name
 * with exactly the same parameter types.
 */
package unnamed;

/**
 * 协议处理基类，默认仅打印出警告。
 */
public abstract class ProtocolHandler {

    /**
     * Takes no arguments, so the warning is its only effect, and an override must also have an
     * empty parameter list. Every default in this class follows one pattern: a single println of a
     * literal string with the message tag between the same prefix and suffix, so each call writes
     * exactly one line.
     */
    public void handleGetPlayerByIdRes() {
        System.out.println("警告：客户端没有实现协议GET_PLAYER_BY_ID_RES处理函数");
    }

    /**
     * result is never read. Because the method returns nothing, a caller cannot tell from the call
     * whether this default or an override ran; only the printed line shows it.
     */
    public void handleMagicWeaponMixRes(byte result) {
        System.out.println("警告：客户端没有实现协议MAGIC_WEAPON_MIX_RES处理函数");
    }

    /**
     * Both byte rules are discarded. An override must declare (byte, byte) in this order. A
     * version taking (int, int) would be a new overload, and a call with byte arguments would
     * still pick this more specific default.
     */
    public void handleTeamSetAssignRuleReq(byte assignItemRule, byte assignExpRule) {
        System.out.println("警告：客户端没有实现协议TEAM_SET_ASSIGN_RULE_REQ处理函数");
    }

    /**
     * All five arguments, including the String action and the boolean isEnd, are ignored. A null
     * action raises no error here because nothing dereferences it.
     */
    public void handleTaskSendActionRes(byte idLength, byte id, int count, String action, boolean isEnd) {
        System.out.println("警告：客户端没有实现协议TASK_SEND_ACTION_RES处理函数");
    }

    /**
     * The printed tag is TRANSIENTENEMY_CHANGE_REQ, one word where the method name has two, so a
     * search of the console output must use that exact spelling. idList is declared as a single
     * long, not an array.
     */
    public void handleTransientEnemyChangeReq(byte action, byte count, long idList) {
        System.out.println("警告：客户端没有实现协议TRANSIENTENEMY_CHANGE_REQ处理函数");
    }

    /**
     * succ_price is a long and fail_price an int. An override must keep both widths; declaring
     * fail_price as long makes a different method and leaves this warning in place.
     */
    public void handleNpcRepairRepairRes(byte result, byte useType, long succ_price, int fail_price) {
        System.out.println("警告：客户端没有实现协议NPC_REPAIR_REPAIR_RES处理函数");
    }

    /**
     * Takes five values of three widths: byte, long and short. None is read, so zero or negative
     * values pass without any check.
     */
    public void handleSetPositionReq(byte viewRange, byte flags, long entityId, short ver, short loc) {
        System.out.println("警告：客户端没有实现协议SET_POSITION_REQ处理函数");
    }

    /**
     * Twelve parameters mixing scalars, a long[] and a String[]. Neither array is touched, so null
     * arrays, empty arrays and arrays of any length are accepted.
     */
    public void handleEquipmentDrillRes(byte result, byte equipment_id, String msg, long equipName, long[] chooseEquipment, int index, int index2, String equipmentName, int price, String[] drill, int optional, int required) {
        System.out.println("警告：客户端没有实现协议EQUIPMENT_DRILL_RES处理函数");
    }

    /**
     * length is a long while lengths is an int. They are separate positional arguments, and
     * nothing here relates either of them to msg.
     */
    public void handleNotifyEventReq(byte type, long length, byte msg, int lengths) {
        System.out.println("警告：客户端没有实现协议NOTIFY_EVENT_REQ处理函数");
    }

    /**
     * flags, info, viewRange, name, type and state arrive by position. With two longs and three
     * bytes in the list, an override must follow the declared order, because the compiler cannot
     * catch two same-typed values swapped by a caller.
     */
    public void handleTargetSkillBroadcastReq(byte flags, long info, byte viewRange, long name, int type, byte state) {
        System.out.println("警告：客户端没有实现协议TARGET_SKILL_BROADCAST_REQ处理函数");
    }

    public void handleNotifyBuffRemovedReq(byte flags, long info, int id) {
        System.out.println("警告：客户端没有实现协议NOTIFY_BUFF_REMOVED_REQ处理函数");
    }

    public void handleQiecuoInviteResponseReq(byte flags, long info, String name) {
        System.out.println("警告：客户端没有实现协议QIECUO_INVITE_RESPONSE_REQ处理函数");
    }

    /**
     * The Timing argument is passed through untouched, and none of its methods is called, so a
     * null reference is accepted.
     */
    public void handleNotifyBuffReq(byte flags, long info, Timing buff) {
        System.out.println("警告：客户端没有实现协议NOTIFY_BUFF_REQ处理函数");
    }

    /**
     * Two shorts, an int and a byte follow the flags and info pair, and all six values are
     * dropped.
     */
    public void handleNontargetSkillBroadcastReq(byte flags, long info, short position, short target, int skill, byte hitType) {
        System.out.println("警告：客户端没有实现协议NONTARGET_SKILL_BROADCAST_REQ处理函数");
    }

    /**
     * Shares the (byte, String) parameter list with handlePlayerUpdateRes and
     * handlePlayerReconnRes. Each has its own body, so overriding one of the three leaves the
     * other two printing their warnings.
     */
    public void handleRemovePlayerRes(byte viewRange, String target) {
        System.out.println("警告：客户端没有实现协议REMOVE_PLAYER_RES处理函数");
    }

    public void handlePlayerRevivedRes(byte viewRange, String name, int length, int buff) {
        System.out.println("警告：客户端没有实现协议PLAYER_REVIVED_RES处理函数");
    }

    public void handlePatchClientRes(byte viewRange, String target, int length, int execMapId, byte idle) {
        System.out.println("警告：客户端没有实现协议PATCH_CLIENT_RES处理函数");
    }

    /**
     * power and armor are shorts. The caller has to fit them into the short range before the call,
     * and this default ignores them either way.
     */
    public void handleEnterGameRes(byte viewRange, String name, int length, int buff, short power, short armor) {
        System.out.println("警告：客户端没有实现协议ENTER_GAME_RES处理函数");
    }

    public void handleEquipmentUpgradeRes(byte listPending, String listOk, long listFail, int pos) {
        System.out.println("警告：客户端没有实现协议EQUIPMENT_UPGRADE_RES处理函数");
    }

    /**
     * Repeats the first four parameter types of handleEquipmentUpgradeRes and adds five more,
     * ending in a String[]. The two methods are unrelated in code, so overriding one does not
     * change the other.
     */
    public void handleQueryEquipmentUpgradeRes(byte listPending, String listOk, long listFail, int pos, int index, String list, int entityId, int price, String[] listError) {
        System.out.println("警告：客户端没有实现协议QUERY_EQUIPMENT_UPGRADE_RES处理函数");
    }

    public void handleQiecuoInviteRes(byte flags, String field, long target, String data) {
        System.out.println("警告：客户端没有实现协议QIECUO_INVITE_RES处理函数");
    }

    public void handleSmsBindReq(byte type, String dummy, String data) {
        System.out.println("警告：客户端没有实现协议SMS_BIND_REQ处理函数");
    }

    /**
     * Thirteen parameters. The two arrays, attachment and index, are never iterated, so their
     * contents and lengths have no effect on the output line.
     */
    public void handleMailGetRes(byte flags, String title, String number, long time, String money, long[] attachment, int[] index, int list, int type, int data, long length, long attachItem1, int state) {
        System.out.println("警告：客户端没有实现协议MAIL_GET_RES处理函数");
    }

    /**
     * The strings name and pass are neither printed nor stored. Only the fixed tag text reaches
     * standard output.
     */
    public void handleUserLoginRes(byte logid, String name, String pass, String platform) {
        System.out.println("警告：客户端没有实现协议USER_LOGIN_RES处理函数");
    }

    public void handleRenrenUserLoginRes(byte timespunish, String reason, String forever, String userdata, String skey, String owner) {
        System.out.println("警告：客户端没有实现协议RENREN_USER_LOGIN_RES处理函数");
    }

    /**
     * Takes seven parameters, where the similar renren login handler takes six. The printed line
     * includes no argument, so the output cannot tell calls apart by content.
     */
    public void handlePlayphoneUserLoginRes(byte userData, String data, String reason, String timespunish, String timesforever, String skey, String owner) {
        System.out.println("警告：客户端没有实现协议PLAYPHONE_USER_LOGIN_RES处理函数");
    }

    public void handleCreatePlayerRes(byte flags, String host, boolean status) {
        System.out.println("警告：客户端没有实现协议CREATE_PLAYER_RES处理函数");
    }

    /**
     * buff is a Timing[] and force a short[]. The default reads neither, so a null array does not
     * throw.
     */
    public void handlePlayerEnterRes(byte flag, String name, Timing[] buff, int avatar, int level, short[] force) {
        System.out.println("警告：客户端没有实现协议PLAYER_ENTER_RES处理函数");
    }

    /**
     * The short[] and the String[] are the only arrays among the eight parameters. Whatever their
     * lengths, the default does the same single println.
     */
    public void handleVersionCheckRes(byte leastNumber, String flag, short[] domain, String[] name, String tcp, String test, String main, String room) {
        System.out.println("警告：客户端没有实现协议VERSION_CHECK_RES处理函数");
    }

    /**
     * The SlotEntry argument is never dereferenced, so it may be null without effect.
     */
    public void handleTaskSendEntityReq(byte idLength, SlotEntry slotEntry) {
        System.out.println("警告：客户端没有实现协议TASK_SEND_ENTITY_REQ处理函数");
    }

    public void handleNotifyEquipmentTablechangeReq(byte flags, short slot, long item) {
        System.out.println("警告：客户端没有实现协议NOTIFY_EQUIPMENT_TABLECHANGE_REQ处理函数");
    }

    /**
     * content is a byte[] and len a separate short. The default never compares len with
     * content.length, so any pairing is accepted, including a null content.
     */
    public void handleImageServerReq(byte idLength, short len, byte[] content) {
        System.out.println("警告：客户端没有实现协议IMAGE_SERVER_REQ处理函数");
    }

    public void handleFeeChatAllowReq(byte flags, boolean status, String msg) {
        System.out.println("警告：客户端没有实现协议FEE_CHAT_ALLOW_REQ处理函数");
    }

    public void handleQueryEquipmentTableRes(byte flags, long[] name, long[] item) {
        System.out.println("警告：客户端没有实现协议QUERY_EQUIPMENT_TABLE_RES处理函数");
    }

    /**
     * Six array arguments follow flag. The default checks no relation between their lengths, so an
     * override that indexes several of them with one index has to guard each bound itself.
     */
    public void handleGetTypeplayerRes(byte flag, long[] id, String[] name, boolean[] status, int[] type, byte[] force, long[] avatar) {
        System.out.println("警告：客户端没有实现协议GET_TYPEPLAYER_RES处理函数");
    }

    public void handleQueryMastersAndPrenticesRes(byte flag, String[] id, int[] number, byte[] status, String[] battlefield) {
        System.out.println("警告：客户端没有实现协议QUERY_MASTERS_AND_PRENTICES_RES处理函数");
    }

    public void handleMapPolygonModifyReq(byte viewRange, short[] name, short[] zone) {
        System.out.println("警告：客户端没有实现协议MAP_POLYGON_MODIFY_REQ处理函数");
    }

    /**
     * name is declared as int, not String, so an override must use int here. A String parameter
     * would make an overload, and int calls would still reach this default.
     */
    public void handleOpenAcceptTaskWindowReq(int name) {
        System.out.println("警告：客户端没有实现协议OPEN_ACCEPT_TASK_WINDOW_REQ处理函数");
    }

    /**
     * name2 is an int[] while name is a plain int. There are ten arguments in all, and none is
     * read.
     */
    public void handleExchangeQueryOrderRes(int flags, int name, int id, long[] price, int[] movetype, int[] flag, int[] name2, byte[] hp, byte[] mp, String[] sp) {
        System.out.println("警告：客户端没有实现协议EXCHANGE_QUERY_ORDER_RES处理函数");
    }

    /**
     * Like handleImageServerReq it receives a byte[] content, here after two ints. The default
     * ignores both the ints and the array.
     */
    public void handlePatchServerReq(int flags, int id, byte[] content) {
        System.out.println("警告：客户端没有实现协议PATCH_SERVER_REQ处理函数");
    }

    /**
     * time is a long that the default neither compares nor stores, so this call updates no clock
     * or offset.
     */
    public void handleTimeSyncReq(int flags, long time) {
        System.out.println("警告：客户端没有实现协议TIME_SYNC_REQ处理函数");
    }

    public void handleTeamMemberJoinReq(int flags, long info, String head) {
        System.out.println("警告：客户端没有实现协议TEAM_MEMBER_JOIN_REQ处理函数");
    }

    public void handleEquipmentResetRes(int reason, long itemId, String result, String id) {
        System.out.println("警告：客户端没有实现协议EQUIPMENT_RESET_RES处理函数");
    }

    /**
     * teamid and flag are bytes that come after the long[] head. The default discards all five
     * values.
     */
    public void handleTeamQueryRes(int flags, long info, long[] head, byte teamid, byte flag) {
        System.out.println("警告：客户端没有实现协议TEAM_QUERY_RES处理函数");
    }

    public void handleChatFailedReq(int flags, String sender) {
        System.out.println("警告：客户端没有实现协议CHAT_FAILED_REQ处理函数");
    }

    /**
     * Eight arguments, with two Strings, number and number2, and a byte[] maxlen last. Nothing
     * here checks the strings against maxlen.
     */
    public void handleInputWindowReq(int flags, String msg, String title, byte type, byte flag, String number, String number2, byte[] maxlen) {
        System.out.println("警告：客户端没有实现协议INPUT_WINDOW_REQ处理函数");
    }

    public void handleQueryAchievementRes(int flags, String title, long[] time, String limit, int info) {
        System.out.println("警告：客户端没有实现协议QUERY_ACHIEVEMENT_RES处理函数");
    }

    public void handleConfirmWindowReq(int flags, String title, String[] msg) {
        System.out.println("警告：客户端没有实现协议CONFIRM_WINDOW_REQ处理函数");
    }

    public void handleQueryAchievementSeriesRes(int flags, int[] name, String[] title, int[] msg, int time, int id) {
        System.out.println("警告：客户端没有实现协议QUERY_ACHIEVEMENT_SERIES_RES处理函数");
    }

    public void handleGangWareHouseJournalRes(int flags, String[] msg) {
        System.out.println("警告：客户端没有实现协议GANG_WARE_HOUSE_JOURNAL_RES处理函数");
    }

    /**
     * content is a single long value, and the call has no effect beyond the warning.
     */
    public void handleTeamChangeCaptainReq(long content) {
        System.out.println("警告：客户端没有实现协议TEAM_CHANGE_CAPTAIN_REQ处理函数");
    }

    public void handleTeamMemberLeaveReq(long time, byte count) {
        System.out.println("警告：客户端没有实现协议TEAM_MEMBER_LEAVE_REQ处理函数");
    }

    public void handleTargetMagicWeaponSkillBroadcastReq(long flags, byte idLength, long id, int time, byte flag) {
        System.out.println("警告：客户端没有实现协议TARGET_MAGIC_WEAPON_SKILL_BROADCAST_REQ处理函数");
    }

    public void handleUserRegisterRes(long flag, byte userData, String data) {
        System.out.println("警告：客户端没有实现协议USER_REGISTER_RES处理函数");
    }

    public void handleQueryEquipmentInlayRes(long flag, byte type, long[] record, String[] data) {
        System.out.println("警告：客户端没有实现协议QUERY_EQUIPMENT_INLAY_RES处理函数");
    }

    public void handlePlayerDeadReq(long head, int level) {
        System.out.println("警告：客户端没有实现协议PLAYER_DEAD_REQ处理函数");
    }

    public void handleMagicTalismanInsertRes(long body, int magic, int length, String option) {
        System.out.println("警告：客户端没有实现协议MAGIC_TALISMAN_INSERT_RES处理函数");
    }

    public void handleInsertArticleComposeRes(long flags, int idLength, int type, String[] sn) {
        System.out.println("警告：客户端没有实现协议INSERT_ARTICLE_COMPOSE_RES处理函数");
    }

    public void handleQueryFlopSimpleRes(long flags, int count, long[] list) {
        System.out.println("警告：客户端没有实现协议QUERY_FLOP_SIMPLE_RES处理函数");
    }

    public void handleQueryFlopavailableRes(long flags, int type, Account[] state) {
        System.out.println("警告：客户端没有实现协议QUERY_FLOPAVAILABLE_RES处理函数");
    }

    public void handleTimeSettingReq(long flags, long time) {
        System.out.println("警告：客户端没有实现协议TIME_SETTING_REQ处理函数");
    }

    /**
     * Has the same (long, long, long, long) list as handleExchangeTakeMoneyRes and
     * handleExchangeCancelOrderRes. With four values of one type, an override gets flags, info,
     * head and name by position only.
     */
    public void handleExchangePlaceOrderRes(long flags, long info, long head, long name) {
        System.out.println("警告：客户端没有实现协议EXCHANGE_PLACE_ORDER_RES处理函数");
    }

    /**
     * Seven parameters: four longs, then the int targetId, then two long[] arrays. All are
     * discarded.
     */
    public void handleExchangeQueryMarketRes(long time, long flags, long count, long info, int targetId, long[] head, long[] name) {
        System.out.println("警告：客户端没有实现协议EXCHANGE_QUERY_MARKET_RES处理函数");
    }

    public void handleQueryArticleInfoRes(long info, String envs) {
        System.out.println("警告：客户端没有实现协议QUERY_ARTICLE_INFO_RES处理函数");
    }

    public void handleQueryMastersInfoRes(long time, String title, byte type, String left, byte flag) {
        System.out.println("警告：客户端没有实现协议QUERY_MASTERS_INFO_RES处理函数");
    }

    public void handleQueryMagicWeaponUpgradeRes(long value, String field, int index, String[] name, int[] type, int[] count) {
        System.out.println("警告：客户端没有实现协议QUERY_MAGIC_WEAPON_UPGRADE_RES处理函数");
    }

    public void handlePropsCdModifyReq(long value, String field, long flag, byte id) {
        System.out.println("警告：客户端没有实现协议PROPS_CD_MODIFY_REQ处理函数");
    }

    public void handlePassportRandomRes(long flags, String target, String name) {
        System.out.println("警告：客户端没有实现协议PASSPORT_RANDOM_RES处理函数");
    }

    public void handleQiecuoStartReq(long flags, String type, String name, int target, int count) {
        System.out.println("警告：客户端没有实现协议QIECUO_START_REQ处理函数");
    }

    public void handlePassportRegisterRes(long flags, String target, String target2, String host, String name, byte data) {
        System.out.println("警告：客户端没有实现协议PASSPORT_REGISTER_RES处理函数");
    }

    /**
     * The boolean result comes last, after three arrays and other values. The default reads none
     * of them.
     */
    public void handleEquipmentCompoundPrepareReq(long type, String flag, long[] num, int[] count, int[] type2, int name, boolean result) {
        System.out.println("警告：客户端没有实现协议EQUIPMENT_COMPOUND_PREPARE_REQ处理函数");
    }

    /**
     * name is a short here. The default prints the same line whatever flags and name hold, zero
     * included.
     */
    public void handleHeartbeatCheckRes(long flags, short name) {
        System.out.println("警告：客户端没有实现协议HEARTBEAT_CHECK_RES处理函数");
    }

    public void handleSkillCdModifyReq(long flags, short target, byte type, long level) {
        System.out.println("警告：客户端没有实现协议SKILL_CD_MODIFY_REQ处理函数");
    }

    public void handleNontargetMagicWeaponSkillBroadcastReq(long flags, short idLength, short id, int name, byte age) {
        System.out.println("警告：客户端没有实现协议NONTARGET_MAGIC_WEAPON_SKILL_BROADCAST_REQ处理函数");
    }

    /**
     * The Ship passed as id is never used, and no method of it is called.
     */
    public void handleQueryOtherPlayerRes(long name, long[] flag, Ship id) {
        System.out.println("警告：客户端没有实现协议QUERY_OTHER_PLAYER_RES处理函数");
    }

    public void handleMagicWeaponSkillCastReq(long id, short[] idLength) {
        System.out.println("警告：客户端没有实现协议MAGIC_WEAPON_SKILL_CAST_REQ处理函数");
    }

    /**
     * msg may be null, since the default does not read it.
     */
    public void handleDealAddArticleRes(String msg) {
        System.out.println("警告：客户端没有实现协议DEAL_ADD_ARTICLE_RES处理函数");
    }

    public void handleSmsBindRes(String msg, byte flag) {
        System.out.println("警告：客户端没有实现协议SMS_BIND_RES处理函数");
    }

    /**
     * winCount is a byte, runCount a String, and the two counts after them are ints. The declared
     * types decide what arrives, whatever the names suggest.
     */
    public void handleGetGamedataRes(String globalBillboard, byte winCount, String runCount, int totalCount, int spendCount) {
        System.out.println("警告：客户端没有实现协议GET_GAMEDATA_RES处理函数");
    }

    /**
     * The printed tag is QUERY_CMCC_ChargeUp_RES in mixed case, so a search for the all-uppercase
     * form will miss this line.
     */
    public void handleQueryCmccChargeUpRes(String msg, int question) {
        System.out.println("警告：客户端没有实现协议QUERY_CMCC_ChargeUp_RES处理函数");
    }

    /**
     * password is accepted as the first argument and never printed. The output line holds only the
     * fixed tag text.
     */
    public void handleGameDataReq(String password, int flags, int name, byte[] content) {
        System.out.println("警告：客户端没有实现协议GAME_DATA_REQ处理函数");
    }

    public void handleShopBuyRes(String password, int flags, String comm) {
        System.out.println("警告：客户端没有实现协议SHOP_BUY_RES处理函数");
    }

    public void handleUserGetPasswordProtectInfoRes(String id, int target, String target2, String send) {
        System.out.println("警告：客户端没有实现协议USER_GET_PASSWORD_PROTECT_INFO_RES处理函数");
    }

    /**
     * The printed tag QUERY_CMCC_ChargeUpRecord_RES is also mixed case. The String[] text is not
     * iterated.
     */
    public void handleQueryCmccChargeUpRecordRes(String comm, int count, String[] text) {
        System.out.println("警告：客户端没有实现协议QUERY_CMCC_ChargeUpRecord_RES处理函数");
    }

    public void handleChangeGameReq(String msg, int count, short[] name) {
        System.out.println("警告：客户端没有实现协议CHANGE_GAME_REQ处理函数");
    }

    public void handleGangInviteReq(String target, String target2) {
        System.out.println("警告：客户端没有实现协议GANG_INVITE_REQ处理函数");
    }

    public void handleGangDetailRes(String flag, String info, int body, int head, String name, String type, int time, int id) {
        System.out.println("警告：客户端没有实现协议GANG_DETAIL_RES处理函数");
    }

    public void handleOtherUserReq(String head, String data, String platform) {
        System.out.println("警告：客户端没有实现协议OTHER_USER_REQ处理函数");
    }

    public void handleNewRecommendRes(String flag, String time, String type, String number, String validation, String password, byte timeout) {
        System.out.println("警告：客户端没有实现协议NEW_RECOMMEND_RES处理函数");
    }

    public void handleGangConfirmCreateReq(String name, String status, boolean result) {
        System.out.println("警告：客户端没有实现协议GANG_CONFIRM_CREATE_REQ处理函数");
    }

    /**
     * table is a ServerInfo[]. The default does not touch its elements, so a null array or null
     * entries pass.
     */
    public void handleQueryBattlefieldInfoRes(String info, boolean data, String target, ServerInfo[] table) {
        System.out.println("警告：客户端没有实现协议QUERY_BATTLEFIELD_INFO_RES处理函数");
    }

    public void handleTaiwanHistoryRes(String userId, String[] msg) {
        System.out.println("警告：客户端没有实现协议TAIWAN_HISTORY_RES处理函数");
    }

    public void handleShopGetRes(String msg, Equipment[] item) {
        System.out.println("警告：客户端没有实现协议SHOP_GET_RES处理函数");
    }

    /**
     * Takes three objects of the types ChatMessage, SenderInfo and TargetInfo, and calls no method
     * on any of them.
     */
    public void handleChatMessageReq(ChatMessage tick, SenderInfo userData, TargetInfo userinfo) {
        System.out.println("警告：客户端没有实现协议CHAT_MESSAGE_REQ处理函数");
    }

    public void handleQueryWindowRes(Record base, Item[] item) {
        System.out.println("警告：客户端没有实现协议QUERY_WINDOW_RES处理函数");
    }

    /**
     * list is a byte that follows two arrays. The output is identical for any values of the four
     * arguments.
     */
    public void handleQueryCareerInfoRes(Split head, Section[] info, SkillInfo[] data, byte list) {
        System.out.println("警告：客户端没有实现协议QUERY_CAREER_INFO_RES处理函数");
    }

    public void handleQueryMagicWeaponRes(CatalogItem since, SkillInfo[] skill, String[] typeOfHoles) {
        System.out.println("警告：客户端没有实现协议QUERY_MAGIC_WEAPON_RES处理函数");
    }

    public void handleTaskQueryTaskRes(ItemDef itemDef, AttributeDef[] attr) {
        System.out.println("警告：客户端没有实现协议TASK_QUERY_TASK_RES处理函数");
    }

    public void handleQuerySkillinfoRes(short target, byte type, String name) {
        System.out.println("警告：客户端没有实现协议QUERY_SKILLINFO_RES处理函数");
    }

    /**
     * count and type are shorts and id a long. A negative count is not rejected here.
     */
    public void handleNotifyKnapsackchangeReq(short count, short type, long id) {
        System.out.println("警告：客户端没有实现协议NOTIFY_KNAPSACKCHANGE_REQ处理函数");
    }

    /**
     * status is a boolean, and true and false print the same warning line.
     */
    public void handleGangDismissReq(boolean status) {
        System.out.println("警告：客户端没有实现协议GANG_DISMISS_REQ处理函数");
    }

    public void handleQiecuoEndReq(boolean targetId, long target, String name) {
        System.out.println("警告：客户端没有实现协议QIECUO_END_REQ处理函数");
    }

    public void handleGangInviteAgreeReq(boolean targetId, String head) {
        System.out.println("警告：客户端没有实现协议GANG_INVITE_AGREE_REQ处理函数");
    }

    /**
     * flags is a byte[] that is never indexed, so an empty array or a null behaves like any other.
     */
    public void handleQueryShortcutRes(byte[] flags) {
        System.out.println("警告：客户端没有实现协议QUERY_SHORTCUT_RES处理函数");
    }

    public void handleQueryAutoFightingInfoRes(byte[] targetId, String head) {
        System.out.println("警告：客户端没有实现协议QUERY_AUTO_FIGHTING_INFO_RES处理函数");
    }

    public void handleTaiwanQueryExchangeItemListRes(int[] sn, int[] count, long time) {
        System.out.println("警告：客户端没有实现协议TAIWAN_QUERY_EXCHANGE_ITEM_LIST_RES处理函数");
    }

    public void handleQueryAllAchievementSeriesRes(int[] flags, String[] title, int[] msg, int time, int id) {
        System.out.println("警告：客户端没有实现协议QUERY_ALL_ACHIEVEMENT_SERIES_RES处理函数");
    }

    /**
     * name2 and name3 are arrays separate from name, and nothing lines up the lengths of the ten
     * arguments.
     */
    public void handleAuctionTypeGetRes(int[] flags, String[] name, String[] title, String[] category, int[] info, String[] name2, int[] time, String[] name3, int[] name4, String[] reason) {
        System.out.println("警告：客户端没有实现协议AUCTION_TYPE_GET_RES处理函数");
    }

    /**
     * Nine array arguments: int[] entityId and eight arrays of other element types. The default
     * walks none of them, so the call costs one println whatever the array sizes.
     */
    public void handleSendActiveskillReq(int[] entityId, NormalAttack[] guess, RangeShooter[] bytes, TrackingShooter[] shooter, TargetEffect[] entity, SingleEffect[] impact, Shooter[] timing, AreaEffect[] character, TargetedSkill[] info) {
        System.out.println("警告：客户端没有实现协议SEND_ACTIVESKILL_REQ处理函数");
    }

    public void handleNotifyDurabilityChangeReq(long[] num, byte[] idLength) {
        System.out.println("警告：客户端没有实现协议NOTIFY_DURABILITY_CHANGE_REQ处理函数");
    }

    public void handleMailListRes(long[] reason, byte[] success, byte[] failed, String[] value, String[] name, long[] result, int message, int len, int[] type) {
        System.out.println("警告：客户端没有实现协议MAIL_LIST_RES处理函数");
    }

    public void handleWarehouseGetRes(long[] flags, int[] name) {
        System.out.println("警告：客户端没有实现协议WAREHOUSE_GET_RES处理函数");
    }

    public void handleNpcRepairQueryRes(long[] id, int[] length, int avatar, int type) {
        System.out.println("警告：客户端没有实现协议NPC_REPAIR_QUERY_RES处理函数");
    }

    public void handleDealUpdateReq(long[] xsize, int[] channel, int amount, int[] janky, boolean success, long[] evaluate, int[] hp, int str, boolean lv) {
        System.out.println("警告：客户端没有实现协议DEAL_UPDATE_REQ处理函数");
    }

    /**
     * Sixteen parameters, the longest list in this class: thirteen arrays, then the three ints
     * kingPrice, icon and type. Position is the only link between each value and its name.
     */
    public void handleAuctionListRes(long[] result, long[] length, int[] value, int[] unitPrice, int[] addPrice, int[] newPrice, int[] length2, String[] owner, int[] height, int[] time, int[] userId, long[] code, String[] name, int kingPrice, int icon, int type) {
        System.out.println("警告：客户端没有实现协议AUCTION_LIST_RES处理函数");
    }

    public void handleGangwarehouseGetRes(long[] reason, long[] total, long[] money, int[] error, int[] name, int[] radius, long content, int handle, int entity) {
        System.out.println("警告：客户端没有实现协议GANGWAREHOUSE_GET_RES处理函数");
    }

    public void handleQueryKnapsackRes(long[] flags, short[] code, ToolInfo[] toolCount) {
        System.out.println("警告：客户端没有实现协议QUERY_KNAPSACK_RES处理函数");
    }

    public void handleNotifyFlopavailableReq(long[] count, boolean[] success) {
        System.out.println("警告：客户端没有实现协议NOTIFY_FLOPAVAILABLE_REQ处理函数");
    }

    public void handleSavingHistoryRes(String[] name, int entityId, int id) {
        System.out.println("警告：客户端没有实现协议SAVING_HISTORY_RES处理函数");
    }

    public void handleGetCardChargeInfoRes(String[] data, byte[] kind, String[] tid, String[] url, String[] use) {
        System.out.println("警告：客户端没有实现协议GET_CARD_CHARGE_INFO_RES处理函数");
    }

    public void handleQueryTopoDiagramRes(String[] flags, byte[] name, short[] type) {
        System.out.println("警告：客户端没有实现协议QUERY_TOPO_DIAGRAM_RES处理函数");
    }

    public void handleQueryMagicTalismanCompoundRes(String[] name, int[] count) {
        System.out.println("警告：客户端没有实现协议QUERY_MAGIC_TALISMAN_COMPOUND_RES处理函数");
    }

    /**
     * color is an int[] beside the String[] msg. The default prints neither, so none of the given
     * text reaches the output.
     */
    public void handleDisplayInfoOnScreen(String[] msg, int[] color, boolean info) {
        System.out.println("警告：客户端没有实现协议DISPLAY_INFO_ON_SCREEN处理函数");
    }

    public void handleGetServerRes(String[] field, int[] id, byte[] city, String[] name, byte[] status, byte[] flag) {
        System.out.println("警告：客户端没有实现协议GET_SERVER_RES处理函数");
    }

    /**
     * Starts with the same three parameter types as handleGetServerRes, but status becomes an
     * int[] and a seventh byte[] time is added, so each method needs its own override.
     */
    public void handleGetServerNewRes(String[] field, int[] id, byte[] city, String[] explain, int[] status, byte[] flag, byte[] time) {
        System.out.println("警告：客户端没有实现协议GET_SERVER_NEW_RES处理函数");
    }

    public void handleGangListRes(String[] text, int[] id, int[] player) {
        System.out.println("警告：客户端没有实现协议GANG_LIST_RES处理函数");
    }

    public void handleQueryPrenticesInfoRes(String[] name, long[] id, byte[] gmlevel, String[] recognize, boolean[] killer, int icon, int money) {
        System.out.println("警告：客户端没有实现协议QUERY_PRENTICES_INFO_RES处理函数");
    }

    public void handleGangListMemberRes(String[] name, long[] id, int[] name2, int[] level, boolean[] avatar, int[] age, int[] lastLoginTime, long[] name3, int name4, int count) {
        System.out.println("警告：客户端没有实现协议GANG_LIST_MEMBER_RES处理函数");
    }

    public void handleGetBillboardMenuRes(String[] capital, String[] dollars, byte[] code, int level) {
        System.out.println("警告：客户端没有实现协议GET_BILLBOARD_MENU_RES处理函数");
    }

    /**
     * Twelve parameters: nine String[] or int[] arrays and the three ints amount, silver and
     * total. None of them is summed or compared.
     */
    public void handleGetSmsChargeInfoRes(String[] billId, String[] entityId, int[] orderType, String[] sendMsg, String[] address, String[] cancelMsg, int[] chargeAmount, int amount, int silver, int total, String[] returnMsg, String[] answer) {
        System.out.println("警告：客户端没有实现协议GET_SMS_CHARGE_INFO_RES处理函数");
    }

    public void handleGetBillboardRes(String[] name, String[] name2, long[] value, String[] left, long[] type, int[] status, int pending) {
        System.out.println("警告：客户端没有实现协议GET_BILLBOARD_RES处理函数");
    }

    /**
     * The Account, ToolItem and Gem arrays are never dereferenced, so null elements cause no
     * error.
     */
    public void handleQueryArticleRes(Account[] body, ToolItem[] head, Gem[] info) {
        System.out.println("警告：客户端没有实现协议QUERY_ARTICLE_RES处理函数");
    }

    public void handleNotifyEquipmentChangeReq(Gem[] name) {
        System.out.println("警告：客户端没有实现协议NOTIFY_EQUIPMENT_CHANGE_REQ处理函数");
    }

    public void handleQueryBattlefieldlistRes(LoginInfo[] info) {
        System.out.println("警告：客户端没有实现协议QUERY_BATTLEFIELDLIST_RES处理函数");
    }

    public void handleFunctionNpcRes(Metadata[] tick) {
        System.out.println("警告：客户端没有实现协议FUNCTION_NPC_RES处理函数");
    }

    public void handleQueryHonorRes(TreeNode[] info) {
        System.out.println("警告：客户端没有实现协议QUERY_HONOR_RES处理函数");
    }

    public void handleQueryReputeRes(NamedRange[] info) {
        System.out.println("警告：客户端没有实现协议QUERY_REPUTE_RES处理函数");
    }

    public void handleNotifySelfchangeReq(BlobRecord[] code) {
        System.out.println("警告：客户端没有实现协议NOTIFY_SELFCHANGE_REQ处理函数");
    }

    public void handleQueryPlayerRes(Ship[] info) {
        System.out.println("警告：客户端没有实现协议QUERY_PLAYER_RES处理函数");
    }

    /**
     * Eight arrays of five types, with Ship[], Avatar[] and SpecialAction[] each appearing twice.
     * An override can tell each pair apart only by position.
     */
    public void handleAroundChangeReq(Ship[] entitiesNearInfo, Avatar[] target, SpecialAction[] powerScale, Ship[] fine, Avatar[] info, SpecialAction[] skill, PathEvent[] text, BlobRecord[] packet) {
        System.out.println("警告：客户端没有实现协议AROUND_CHANGE_REQ处理函数");
    }

    public void handleQueryAvailableTasksRes(DataRecord[] info) {
        System.out.println("警告：客户端没有实现协议QUERY_AVAILABLE_TASKS_RES处理函数");
    }

    public void handleTaskQueryEntitiesRes(SlotEntry[] entry, String[] name, int[] length) {
        System.out.println("警告：客户端没有实现协议TASK_QUERY_ENTITIES_RES处理函数");
    }

    /**
     * Seven parameters, all DisplayConfig[]. Only their order separates normal, timing, limited,
     * repeat, behavior, advance and data.
     */
    public void handleQueryActivitiesInfoRes(DisplayConfig[] normal, DisplayConfig[] timing, DisplayConfig[] limited, DisplayConfig[] repeat, DisplayConfig[] behavior, DisplayConfig[] advance, DisplayConfig[] data) {
        System.out.println("警告：客户端没有实现协议QUERY_ACTIVITIES_INFO_RES处理函数");
    }

    public void handleMasterAndPrenticeRelationshipChangedReq(byte placement) {
        System.out.println("警告：客户端没有实现协议MASTER_AND_PRENTICE_RELATIONSHIP_CHANGED_REQ处理函数");
    }

    public void handlePlayerUpdateRes(byte viewRange, String target) {
        System.out.println("警告：客户端没有实现协议PLAYER_UPDATE_RES处理函数");
    }

    /**
     * Has the same (byte, String, String, String) list as handleChannelUserLoginRes. Overriding
     * one leaves the other on its default.
     */
    public void handleTaiwanUserLoginRes(byte version, String name, String pass, String action) {
        System.out.println("警告：客户端没有实现协议TAIWAN_USER_LOGIN_RES处理函数");
    }

    public void handleReleaseMagicWeaponRes(int result) {
        System.out.println("警告：客户端没有实现协议RELEASE_MAGIC_WEAPON_RES处理函数");
    }

    public void handleGetUserPlayerRes(int flags, int head) {
        System.out.println("警告：客户端没有实现协议GET_USER_PLAYER_RES处理函数");
    }

    public void handleQueryHonorInfoRes(int flags, String name) {
        System.out.println("警告：客户端没有实现协议QUERY_HONOR_INFO_RES处理函数");
    }

    public void handleCreateDealReq(long flags) {
        System.out.println("警告：客户端没有实现协议CREATE_DEAL_REQ处理函数");
    }

    /**
     * count and name are both long. The default reads neither, so this class keeps no balance.
     */
    public void handleGetPlayerYuanbaoRes(long count, long name) {
        System.out.println("警告：客户端没有实现协议GET_PLAYER_YUANBAO_RES处理函数");
    }

    public void handleExchangeTakeMoneyRes(long flags, long info, long head, long name) {
        System.out.println("警告：客户端没有实现协议EXCHANGE_TAKE_MONEY_RES处理函数");
    }

    public void handleTeamInviteNotifyReq(long flags, String head) {
        System.out.println("警告：客户端没有实现协议TEAM_INVITE_NOTIFY_REQ处理函数");
    }

    /**
     * start and buff are longs placed around a short and a byte, and none of the four is used.
     */
    public void handleMagicWeaponSkillCdModifyReq(long start, short flags, byte length, long buff) {
        System.out.println("警告：客户端没有实现协议MAGIC_WEAPON_SKILL_CD_MODIFY_REQ处理函数");
    }

    public void handleDealCancelReq(String id) {
        System.out.println("警告：客户端没有实现协议DEAL_CANCEL_REQ处理函数");
    }

    public void handleTaiwanQbiExpendRes(String data, byte userData) {
        System.out.println("警告：客户端没有实现协议TAIWAN_QBI_EXPEND_RES处理函数");
    }

    /**
     * The printed tag QUERY_CMCC_Balance_RES is mixed case, like the other CMCC tags above.
     */
    public void handleQueryCmccBalanceRes(String userId, int index) {
        System.out.println("警告：客户端没有实现协议QUERY_CMCC_Balance_RES处理函数");
    }

    public void handleQueryMagicWeaponRecastRes(String name, String field) {
        System.out.println("警告：客户端没有实现协议QUERY_MAGIC_WEAPON_RECAST_RES处理函数");
    }

    public void handleQueryCmccAuthorizedRes(String length, String password, String className) {
        System.out.println("警告：客户端没有实现协议QUERY_CMCC_AUTHORIZED_RES处理函数");
    }

    /**
     * ip is a String and length an Equipment[], not a number. The declared types decide what an
     * override receives.
     */
    public void handleQueryPlayerBuybackRes(String ip, Equipment[] length) {
        System.out.println("警告：客户端没有实现协议QUERY_PLAYER_BUYBACK_RES处理函数");
    }

    public void handleChatChannelStatusRes(byte[] clientver) {
        System.out.println("警告：客户端没有实现协议CHAT_CHANNEL_STATUS_RES处理函数");
    }

    public void handleWarehouseChangeReq(long[] flags, int[] area) {
        System.out.println("警告：客户端没有实现协议WAREHOUSE_CHANGE_REQ处理函数");
    }

    public void handleTeamQueryPlayerRes(Ship[] head) {
        System.out.println("警告：客户端没有实现协议TEAM_QUERY_PLAYER_RES处理函数");
    }

    /**
     * No arguments. Like every handler here, it runs its one println and returns.
     */
    public void handleTeamDissolveReq() {
        System.out.println("警告：客户端没有实现协议TEAM_DISSOLVE_REQ处理函数");
    }

    public void handleChangeServerRes(byte result) {
        System.out.println("警告：客户端没有实现协议CHANGE_SERVER_RES处理函数");
    }

    public void handlePlayerReconnRes(byte viewRange, String target) {
        System.out.println("警告：客户端没有实现协议PLAYER_RECONN_RES处理函数");
    }

    public void handleChannelUserLoginRes(byte version, String name, String pass, String action) {
        System.out.println("警告：客户端没有实现协议CHANNEL_USER_LOGIN_RES处理函数");
    }

    public void handleChatChannelSetRes(byte[] clientver) {
        System.out.println("警告：客户端没有实现协议CHAT_CHANNEL_SET_RES处理函数");
    }

    public void handleActiveTestReq(int flags) {
        System.out.println("警告：客户端没有实现协议ACTIVE_TEST_REQ处理函数");
    }

    public void handleDealCreatedReq(long flags) {
        System.out.println("警告：客户端没有实现协议DEAL_CREATED_REQ处理函数");
    }

    public void handleTeamApplyNotifyReq(long id, String title) {
        System.out.println("警告：客户端没有实现协议TEAM_APPLY_NOTIFY_REQ处理函数");
    }

    /**
     * timestamp and channel are both longs, so only their order tells them apart.
     */
    public void handlePlayerYuanbaoChangedReq(long timestamp, long channel) {
        System.out.println("警告：客户端没有实现协议PLAYER_YUANBAO_CHANGED_REQ处理函数");
    }

    public void handleExchangeCancelOrderRes(long flags, long info, long head, long name) {
        System.out.println("警告：客户端没有实现协议EXCHANGE_CANCEL_ORDER_RES处理函数");
    }

    public void handleWarehousePutArticleRes(String msg) {
        System.out.println("警告：客户端没有实现协议WAREHOUSE_PUT_ARTICLE_RES处理函数");
    }

    public void handleUserGetbackPasswordRes(String name, String msg) {
        System.out.println("警告：客户端没有实现协议USER_GETBACK_PASSWORD_RES处理函数");
    }

    /**
     * Takes no arguments. handleChatMessageReq takes three objects, and the two defaults are
     * independent of each other.
     */
    public void handleChatMessageRes() {
        System.out.println("警告：客户端没有实现协议CHAT_MESSAGE_RES处理函数");
    }

    /**
     * t is a String, and it is discarded together with result.
     */
    public void handleEquipmentCompoundRes(byte result, String t) {
        System.out.println("警告：客户端没有实现协议EQUIPMENT_COMPOUND_RES处理函数");
    }

    public void handleQiecuoBeInvitedReq(long flags, String time) {
        System.out.println("警告：客户端没有实现协议QIECUO_BE_INVITED_REQ处理函数");
    }

    public void handleWarehouseGetoutArticleRes(String type) {
        System.out.println("警告：客户端没有实现协议WAREHOUSE_GETOUT_ARTICLE_RES处理函数");
    }

    public void handleTaiwanGetQkuUseridRes(String name, String uid) {
        System.out.println("警告：客户端没有实现协议TAIWAN_GET_QKU_USERID_RES处理函数");
    }

    public void handleOpenArticleComposeRes(byte[] idLength) {
        System.out.println("警告：客户端没有实现协议OPEN_ARTICLE_COMPOSE_RES处理函数");
    }

    public void handleDealMakedReq() {
        System.out.println("警告：客户端没有实现协议DEAL_MAKED_REQ处理函数");
    }

    public void handleHintReq(byte text, String flag) {
        System.out.println("警告：客户端没有实现协议HINT_REQ处理函数");
    }

    public void handleQueryActivitiesDetailRes(long flags, String name) {
        System.out.println("警告：客户端没有实现协议QUERY_ACTIVITIES_DETAIL_RES处理函数");
    }

    public void handleMailGetoutArticleRes(String data) {
        System.out.println("警告：客户端没有实现协议MAIL_GETOUT_ARTICLE_RES处理函数");
    }

    /**
     * Has no parameters, so its override must have none either.
     */
    public void handleConnectFailedReq() {
        System.out.println("警告：客户端没有实现协议CONNECT_FAILED_REQ处理函数");
    }

    /**
     * First of five handlers with the exact list (byte datatype, String errorMsg); the others are
     * handleGangTitleSetRes, handleGangKickoutRes, handleGangForbidRes and handleGangLeaveRes.
     * errorMsg is not printed, so only the tag shows which one ran.
     */
    public void handleGangCreateRes(byte datatype, String errorMsg) {
        System.out.println("警告：客户端没有实现协议GANG_CREATE_RES处理函数");
    }

    public void handleAncillaryMagicWeaponInsertRes(long flags, String title) {
        System.out.println("警告：客户端没有实现协议ANCILLARY_MAGIC_WEAPON_INSERT_RES处理函数");
    }

    public void handleMailDeleteRes(String msg) {
        System.out.println("警告：客户端没有实现协议MAIL_DELETE_RES处理函数");
    }

    public void handleArticleComposeRes() {
        System.out.println("警告：客户端没有实现协议ARTICLE_COMPOSE_RES处理函数");
    }

    public void handleGangNoticeSetRes(byte valueType, String value) {
        System.out.println("警告：客户端没有实现协议GANG_NOTICE_SET_RES处理函数");
    }

    public void handleTaiwanPassportRegisterRes(long flags, String name) {
        System.out.println("警告：客户端没有实现协议TAIWAN_PASSPORT_REGISTER_RES处理函数");
    }

    public void handleQueryHonorInfoByNameRes(String name) {
        System.out.println("警告：客户端没有实现协议QUERY_HONOR_INFO_BY_NAME_RES处理函数");
    }

    public void handleAllocateSkillRes() {
        System.out.println("警告：客户端没有实现协议ALLOCATE_SKILL_RES处理函数");
    }

    /**
     * No arguments, and the default only prints its tag.
     */
    public void handlePlayerEnterDuelbattleMoniRes() {
        System.out.println("警告：客户端没有实现协议PLAYER_ENTER_DUELBATTLE_MONI_RES处理函数");
    }

    public void handleGangTitleSetRes(byte datatype, String errorMsg) {
        System.out.println("警告：客户端没有实现协议GANG_TITLE_SET_RES处理函数");
    }

    public void handleUpdateAutoFightingInfoRes(String link) {
        System.out.println("警告：客户端没有实现协议UPDATE_AUTO_FIGHTING_INFO_RES处理函数");
    }

    public void handleGangKickoutRes(byte datatype, String errorMsg) {
        System.out.println("警告：客户端没有实现协议GANG_KICKOUT_RES处理函数");
    }

    /**
     * password is a String parameter that this default never reads or prints.
     */
    public void handleGetBindPhoneRes(String password) {
        System.out.println("警告：客户端没有实现协议GET_BIND_PHONE_RES处理函数");
    }

    public void handleGangForbidRes(byte datatype, String errorMsg) {
        System.out.println("警告：客户端没有实现协议GANG_FORBID_RES处理函数");
    }

    /**
     * bjcUrl is passed in, but the default neither opens nor prints it.
     */
    public void handleUserSetPasswordProtectInfoRes(String bjcUrl) {
        System.out.println("警告：客户端没有实现协议USER_SET_PASSWORD_PROTECT_INFO_RES处理函数");
    }

    public void handleGangLeaveRes(byte datatype, String errorMsg) {
        System.out.println("警告：客户端没有实现协议GANG_LEAVE_RES处理函数");
    }

    public void handleQueryCmccKeeploginRes(String userNameRes) {
        System.out.println("警告：客户端没有实现协议QUERY_CMCC_KEEPLOGIN_RES处理函数");
    }

    /**
     * num is a byte, so callers pass values from -128 to 127. It is ignored here.
     */
    public void handleCardSavingRes(byte num, String userdata) {
        System.out.println("警告：客户端没有实现协议CARD_SAVING_RES处理函数");
    }

    public void handleQueryCmccUserLoginRes(String userid) {
        System.out.println("警告：客户端没有实现协议QUERY_CMCC_USER_LOGIN_RES处理函数");
    }

    /**
     * timeKey is a byte and time a String, and neither is parsed.
     */
    public void handleAuctionHintRes(byte timeKey, String time) {
        System.out.println("警告：客户端没有实现协议AUCTION_HINT_RES处理函数");
    }

    public void handlePlayphoneUserSavingRes(String url) {
        System.out.println("警告：客户端没有实现协议PLAYPHONE_USER_SAVING_RES处理函数");
    }

    /**
     * ip is accepted as a String, and no connection is made to it; the default only prints.
     */
    public void handlePlayerEnterCrossserverRes(byte flags, String ip) {
        System.out.println("警告：客户端没有实现协议PLAYER_ENTER_CROSSSERVER_RES处理函数");
    }

    /**
     * Has the same (byte keyId, String data) list as handleUserUpdateRes below, so each must be
     * overridden on its own.
     */
    public void handleUserUpdatePasswordRes(byte keyId, String data) {
        System.out.println("警告：客户端没有实现协议USER_UPDATE_PASSWORD_RES处理函数");
    }

    /**
     * keyId and data are ignored, and the call ends after the warning line.
     */
    public void handleUserUpdateRes(byte keyId, String data) {
        System.out.println("警告：客户端没有实现协议USER_UPDATE_RES处理函数");
    }
}
