/*
 * Runs the start-up screen: it finds a gateway, answers the version check, collects patch data in
 * chunks, then parses the local resources and hands off through uiListener.onClose. init must run
 * first, because it restores resource versions, gateway, ids, whitelist and the session id from
 * the record store. onShow then either fetches gateway info over HTTP (phase 1) or lets the
 * setTime ticks open the socket connection. The phase field steers both onResult and run, which
 * always executes on a fresh thread. Any open dialog sits in inputListener, which takes all
 * drawing and input while it is set.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public class PatchManager extends ProtocolHandler implements Runnable, FocusListener, ParseListener, FetchListener, ItemHost, ActionListener {

    // 网关连接相关常量
    private static final String GATEWAY_INFO_URL = "http://info.example/gameinfo.jsp?gateway=bjnet&clientid=";
    private static final int FETCH_TIMEOUT = 15000;  // HTTP请求超时

    /**
     * Sent with gatewayUrl on connect; set from record 7, from gateway info or to the default
     * pair.
     */
    public static byte clientId;
    public static byte serverId;
    /**
     * Decimal text of the first-run timestamp, so it stays the same across launches until record 3
     * is cleared.
     */
    public static String sessionId;
    public static String authToken;
    public static String authKey;
    /**
     * The dialog now on screen; while it is non-null, every press, drag, key release and draw call
     * is forwarded to it.
     */
    private Window inputListener;
    private GameView display;
    public static String gatewayUrl = "";
    /**
     * The gateway used until a lookup finds another: the application property "gateway" when it
     * is set, else the built-in address.
     */
    private static String defaultGateway = "socket://203.0.113.10:10001";
    /**
     * Comes from the "rid" application property, and stays at -1 when that property is missing or
     * not a number.
     */
    public static long requestId = -1L;
    public static String pendingMessage = null;
    public static String accountName = "";

    /**
     * Sized by handlePatchClientRes and filled in place by handlePatchServerReq; while it is null,
     * chunks are dropped.
     */
    private byte[] patchBuffer;
    private String pendingServer;
    private byte patchType;
    public static String whitelist = null;
    private int resourceIndex;
    private CodeListener uiListener;
    private ResourceLoader loader;
    private int patchCount;
    boolean gatewayOk;
    public static boolean chtEnabled;
    boolean feeAccepted;
    /**
     * 1 waits for gateway info, 2 means every patch chunk has arrived, 3 loads resources, 4 waits
     * for the fee-check reply, and 100 marks loading as done.
     */
    private int phase;
    String responseText;
    public static final byte[] resourceIds = {0, 1, 2, 3, 4, 5, 17, 18, 9, 16};
    /**
     * One version per resource, restored from record 2 as 19 two-byte values.
     */
    private static short[] resourceVersions = new short[19];
    /**
     * setTime connects only on the tick where this equals 1, and it stops counting at 100, so each
     * reset to 0 gives one connection; 1000 blocks the connection.
     */
    int connectAttempts = 0;
    int gatewayRetries = 0;

    public PatchManager(GameView gameView, CodeListener codeListener) {
        this.display = gameView;
        this.uiListener = codeListener;
        this.loader = new ResourceLoader(gameView, Strings.loadingTitle, Strings.loadingText, new int[]{5, 2, 2, 30, 3, 29, 53, 17, 30, 12, 2, 3, 3, 4, 1, 4, 3, 3}, 0, 0);
    }

    public static void init(MIDlet midlet) {

        // Record keys in the order the results are unpacked: versions, first-run timestamp,
        // gateway, id pair, whitelist.
        RmsStore store = RmsStore.instance;
        int[] keys = {2, 3, 6, 7, 4};
        byte[][] records = store.readRecords(keys);
        byte[] versionData = records[0];
        byte[] timestampData = records[1];
        byte[] gatewayData = records[2];
        byte[] idData = records[3];
        byte[] whitelistData = records[4];
        try {
            if (versionData != null) {
                int i = 0;

                // Entry i is read from byte offset i*2, so entry 3 comes from bytes 6 and 7.
                while (i < resourceVersions.length) {
                    resourceVersions[i] = AvatarLibrary.readShort(versionData, i << 1);
                    ++i;
                }
            } else {
                resourceVersions = new short[19];
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }

        long timestamp;
        // On the first run the current time is saved as 8 bytes, so later runs rebuild the same
        // session id from it.
        if (timestampData == null) {
            timestamp = System.currentTimeMillis();

            try {
                store.writeRecord(3, StreamUtil.longToBytes(timestamp, 8));
            } catch (RecordStoreException error) {
                error.printStackTrace();
            }
        } else {
            timestamp = StreamUtil.bytesToLong(timestampData, 0, 8);
        }

        if (gatewayData != null) {
            gatewayUrl = new String(gatewayData);
        }

        // The pair is taken only when exactly two bytes are stored, client id first.
        if (idData != null && idData.length == 2) {
            clientId = idData[0];
            serverId = idData[1];
        }

        if (whitelistData != null) {
            whitelist = new String(whitelistData);
            StreamUtil.logMessage("【已经有百名单】" + whitelist);
        }

        sessionId = Long.toString(timestamp);
        if (midlet.getAppProperty("gateway") != null) {
            defaultGateway = midlet.getAppProperty("gateway");
        }
        String ridString = midlet.getAppProperty("rid");
        if (ridString != null) {
            try {
                requestId = Long.parseLong(ridString);
            } catch (Throwable parseError) {
                requestId = -1L;
            }
        }

        // The restored gateway text is discarded here, so onShow always sets it again.
        gatewayUrl = "";
    }

    /**
     * Maps 10 to 16 and returns every other id unchanged; run uses it to build the names of its
     * resource streams.
     */
    public static byte mapClientId(byte id) {
        switch (id) {
            case 10 -> id = 16;
            default -> {
            }
        }

        return id;
    }

    /**
     * Sets phase 3 before starting the thread, so run takes the resource-loading branch.
     */
    private void startPatching() {
        this.loader.setStep(8);
        this.loader.setProgress(1);
        this.phase = 3;
        (new Thread(this)).start();
    }

    @Override
    public void handlePatchClientRes(byte status, String gatewayUrl, int patchSize, int patchCount, byte patchType) {
        // Any non-zero status goes to the UI as status plus 10, so status 3 becomes code 13.
        if (status == 0) {
            // A negative size or count leaves patchBuffer null, and handlePatchServerReq then
            // ignores the chunks that follow.
            if (patchSize < 0 || patchCount < 0) {
                StreamUtil.logException(new Exception("handle_PATCH_CLIENT_RES"), "补丁[" + resourceIds[resourceIndex] + "]包数:" + patchCount + ",数据长:" + patchSize);
                patchBuffer = null;
                return;
            }

            StreamUtil.logMessage("正在下载资源：" + resourceIds[resourceIndex] + "[" + patchCount + "]");
            this.patchCount = patchCount;
            patchBuffer = new byte[patchSize];
            this.patchType = patchType;
            loader.setTitle(Strings.downloadTitle);
            loader.advanceStep();
            // Some resources add extra progress steps on top of the chunk count; with 5 chunks for
            // resource 17 the bar goes to 105.
            if (AvatarLibrary.isSpecialFlag(resourceIds[resourceIndex])) {
                loader.setMaxProgress(this.patchCount + 13);
            } else if (resourceIds[resourceIndex] == 6) {
                loader.setMaxProgress(this.patchCount + 140);
            } else if (resourceIds[resourceIndex] == 17) {
                loader.setMaxProgress(this.patchCount + 100);
            } else if (resourceIds[resourceIndex] == 18) {
                loader.setMaxProgress(this.patchCount + 40);
            } else {
                loader.setMaxProgress(this.patchCount);
            }

            if (patchSize < 3) {
                StreamUtil.logException(new Exception("handle_PATCH_CLIENT_RES"), "补丁[" + resourceIds[resourceIndex] + "]包数:" + patchCount + ",数据长:" + patchSize);
            }
        } else {
            uiListener.onCode(status + 0xa);
        }

    }

    @Override
    public void handleVersionCheckRes(byte status, String server, short[] versions, String[] tips, String accountName, String authToken, String authKey, String date) {
        PatchManager.accountName = accountName;
        PatchManager.authToken = authToken;
        PatchManager.authKey = authKey;
        // Status 0 starts patching at once; status 2 first offers an update dialog; any other
        // status offers only entry to the game.
        if (status == 0 || status == 2) {
            boolean hasInvalidVersion = false;

            for (short version : resourceVersions) {
                // A stored version between 1 and 99 clears the whole record store.
                if (version > 0 && version < 100) {
                    hasInvalidVersion = true;
                    break;
                }
            }

            if (hasInvalidVersion) {
                RmsStore.instance.clearAll();
            }

            ResourceLoader.tips = tips;
            if (status == 2) {
                pendingServer = server;
                // An empty date is replaced by the standard update notice text.
                if (date.length() < 1) {
                    date = Strings.updateNotice;
                }

                var buttonShown = new AlertWindow(date, 2);
                // Button ids 20 and 10 are handled in onFocus.
                buttonShown.addButton(new AlertButton(Strings.updateButton, this, 20));
                buttonShown.addButton(new AlertButton(Strings.enterGameButton, this, 10));
                inputListener = buttonShown;
            } else {
                startPatching();
            }
        } else {
            pendingServer = server;
            AlertWindow errorDialog = new AlertWindow(Strings.versionErrorText, 1);
            errorDialog.addButton(new AlertButton(Strings.enterGameButton, this, 10));
            inputListener = errorDialog;
        }

    }

    @Override
    public void handlePatchServerReq(int offset, int patchIndex, byte[] data) {
        // stage records how far the copy got, so the logged error shows the step that failed.
        int stage = 0;
        try {
            // A chunk is rejected when it is empty, has a negative offset or would run past the
            // end of patchBuffer.
            if (data == null || data.length < 1 || offset < 0) {
                StreamUtil.logException(new Exception(""), "handle_PATCH_SERVER_REQ:数据错误");
                return;
            }

            if (patchBuffer == null) {
                return;
            }

            if (data.length + offset > patchBuffer.length) {
                StreamUtil.logException(new Exception(""), "handle_PATCH_SERVER_REQ:patch:" + patchBuffer.length + "offset:" + offset + "datalen:" + data.length);
                return;
            }

            System.arraycopy(data, 0, patchBuffer, offset, data.length);
            stage = 1;
            this.loader.setProgress(patchIndex + 1);
            stage = 2;
            this.loader.nextTip();
            stage = 4;
            // The chunk with the last index ends the download; with patchCount 4, index 3 sets
            // phase 2 and starts run, which calls startPatching.
            if (patchIndex + 1 == this.patchCount) {
                this.phase = 2;
                stage = 5;
                (new Thread(this)).start();
            }
        } catch (Throwable error) {
            error.printStackTrace();
            StreamUtil.logException(error, "handle_PATCH_SERVER_REQ:" + stage + "patchlen:" + data.length + "cur:" + resourceIndex);
        }

    }

    @Override
    public void handleTimeSyncReq(int heartbeatData, long timestamp) {
        // A time-sync reply is sent only while the display has a model.
        if (display.getModel() != null) {
            display.setSelection(MessageCodec.buildIntLongPacket(heartbeatData, timestamp), false);
        }

    }

    @Override
    public void onResult(int code, byte[] data, String error, String url) {
        // Phase 4 parses the fee-check reply and phase 1 parses gateway info; in every other phase
        // the result is ignored.
        if (this.phase == 4) {
            try {
                this.responseText = new String(data);
                this.detectCarrier(this.responseText);
                int boolIndex = this.responseText.indexOf("bool");
                // feeAccepted starts true; after "bool" a 0 must follow, a 0 between "body" and
                // "success" also accepts it, and the "tcc" marker then needs "gprs" as well.
                this.feeAccepted = true;
                if (boolIndex >= 0) {
                    this.feeAccepted = this.responseText.substring(boolIndex).indexOf("0") >= 0;
                }

                int bodyIndex = this.responseText.indexOf("body");
                int successIndex = this.responseText.indexOf("success");
                // If "success" comes before "body", substring throws and the catch reports the
                // generic gateway failure.
                if (bodyIndex >= 0 && successIndex >= 0) {
                    this.feeAccepted = this.feeAccepted | this.responseText.substring(bodyIndex, successIndex).indexOf("0") >= 0;
                }

                if (this.responseText.indexOf("tcc") >= 0) {
                    this.feeAccepted &= this.responseText.indexOf("gprs") >= 0;
                }

                chtEnabled = this.feeAccepted && this.responseText.indexOf("cht") >= 0;
                this.gatewayOk = this.feeAccepted;
                this.gatewayOk = true;

                this.showDisclaimer();
                return;
            } catch (Exception parseError) {
                this.uiListener.onCode(0, "连接网关失败！,请联系星河客服！");
                return;
            }
        } else {
            if (this.phase != 1) {
                return;
            }

            // After a failed fetch the proxy setting is toggled and the request is tried again, up
            // to four retries, before the error is shown.
            if (error != null) {
                if (this.gatewayRetries < 4) {
                    ++this.gatewayRetries;
                    HttpFetcher.toggleProxy();
                    var fetcher = new HttpFetcher(0, GATEWAY_INFO_URL + sessionId, this, FETCH_TIMEOUT);

                    new Thread(fetcher).start();
                    return;
                }

                this.uiListener.onCode(0, "连接网关失败：" + error);
                return;
            }

            try {
                String[] lines = DialogFactory.split(new String(data), "\n");
                byte newServerId = -1;
                byte newClientId = -1;
                String newGatewayUrl = null;
                String idString;
                // Gateway info comes as three lines: host:port, then client id and server id in
                // hex with an optional 0x; "0x1F" becomes 31.
                if (lines.length >= 3) {
                    newGatewayUrl = "socket://" + lines[0].trim();
                    String clientIdPart = lines[1].trim();
                    if (clientIdPart.indexOf("0x") == 0) {
                        clientIdPart = clientIdPart.substring(2);
                    }

                    newClientId = (byte) Integer.parseInt(clientIdPart, 16);
                    idString = lines[2].trim();
                    if (idString.indexOf("0x") == 0) {
                        idString = idString.substring(2);
                    }

                    newServerId = (byte) Integer.parseInt(idString, 16);
                }

                if (newGatewayUrl.length() > 0) {
                    gatewayUrl = newGatewayUrl;
                    clientId = newClientId;
                    serverId = newServerId;
                    StreamUtil.logMessage("找到新网关:" + gatewayUrl + "CLIENT_ID:" + clientId + "SERVER_ID:" + serverId);

                    try {
                        // Saved under the same keys that init reads, 6 for the gateway and 7 for
                        // the id pair.
                        int[] recordIds = {6, 7};
                        byte[][] recordData = {gatewayUrl.getBytes(), {clientId, serverId}};
                        RmsStore.instance.writeRecords(recordIds, recordData);
                    } catch (RecordStoreException error2) {
                        error2.printStackTrace();
                    }

                    // Resetting the counter makes the second setTime tick after this open the new
                    // gateway.
                    this.connectAttempts = 0;
                    return;
                }

                this.uiListener.onCode(0, "连接网关失败！,请联系星河客服！");
                return;
            } catch (Throwable error3) {
                error3.printStackTrace();
                uiListener.onCode(0, "连接网关失败！,请过一段时间再重试！");
            }

        }
    }

    @Override
    public void handleTimeSettingReq(long heartbeatData, long offset) {
        NetworkClient.setTimeOffset(offset);
        // Stores the server time minus local time, using the received time plus the offset.
        NetworkClient.setServerTime(heartbeatData + offset - System.currentTimeMillis());
    }

    @Override
    public void handleHeartbeatCheckRes(long timestamp, short statusCode) {
    }

    @Override
    public void onFocus(Widget Widget) {
        // Ids 10 enter the game on pendingServer, 20 starts patching, 30 declines the disclaimer
        // with code 9, and 40 accepts it and uses the default gateway.
        if (Widget instanceof AlertButton widget) {

            int widgetId = widget.getId();
            if (widgetId == 10) {
                GameControl.instance.pendingUrl = pendingServer;
                this.display.setFlag(false);
            } else if (widgetId == 20) {
                this.clearItems();
                this.startPatching();
            } else if (widgetId == 30) {
                this.uiListener.onCode(9, "");
                this.clearItems();
            } else if (widgetId == 40) {
                this.useDefaultGateway();
                this.clearItems();
            }
        }

    }

    @Override
    public void addItem(Window item) {
        this.inputListener = item;
    }

    @Override
    public void onAction(NetworkClient source, Blob blob) {
        this.uiListener.onCode(-2, Integer.toHexString(blob.value));
    }

    @Override
    public void addGraphic(Graphics g) {
        this.loader.draw(g);
        if (this.inputListener != null) {
            this.inputListener.applyMargins(g);
        }

    }

    @Override
    public void onItems(Blob[] blobs, boolean flag) {
        this.display.refresh();
        this.uiListener.onCode(-1);
    }

    /**
     * Each input handler returns true, so this screen consumes all input even when no dialog is
     * open.
     */
    @Override
    public boolean handlePress(int x, int y) {
        if (this.inputListener != null) {
            this.inputListener.handlePress(x, y);
        }

        return true;
    }

    @Override
    public boolean handleDrag(int startX, int startY, int endX, int endY) {
        if (this.inputListener != null) {
            this.inputListener.handleDrag(startX, startY, endX, endY);
        }

        return true;
    }

    @Override
    public boolean handleKey(int keyCode, int action, boolean pressed) {
        // Only key releases reach the dialog.
        if (this.inputListener != null && !pressed) {
            this.inputListener.handleKey(keyCode, action, pressed);
        }

        return true;
    }

    @Override
    public void setSpeed(int progress) {
        if (this.inputListener != null) {
            this.inputListener.handleKeyState(progress, 1, true);
        }

    }

    @Override
    public void onHeader(int headerType, int value) {
        // A positive count starts a new loading step whose progress bar ends at that count; zero
        // or less only logs.
        if (value > 0) {
            this.loader.setTitle(Strings.loadItemsTitle);
            this.loader.advanceStep();
            this.loader.setMaxProgress(value);
        } else {
            StreamUtil.logMessage("[ERROR] 数量为零");
        }

    }

    @Override
    public void setTime(long time) {
        // Connects once, on the tick where the counter is 1, sending the endpoint and then the
        // login packet with the session id and request id.
        if (1 == this.connectAttempts) {
            this.display.sendCommand(gatewayUrl, clientId, serverId);
            this.display.showItem(MessageCodec.encodeFiveTextsLongText(sessionId, GameControl.serverUrl, "2.12", "android", GameControl.platform, requestId, GameControl.configData), true);
        }

        if (this.connectAttempts < 100) {
            ++this.connectAttempts;
        }

        // Hands off only after run has reached phase 100 and every image has loaded.
        if (this.phase == 100 && ImageLib.allImagesLoaded && this.uiListener != null) {
            this.uiListener.onClose();
        }

    }

    @Override
    public void clearItems() {
        this.inputListener = null;
    }

    @Override
    public void setMargin(int margin) {
        if (this.inputListener != null) {
            this.inputListener.handleKeyState(margin, 0, true);
        }

    }

    @Override
    public void onMessage(int code, String message) {
        this.display.refresh();
        this.display.finish();
    }

    @Override
    public void onItemParsed(int current) {
        this.loader.setProgress(current);
    }

    @Override
    public void onShow() {
        if (pendingMessage != null) {
            loader.setDetail(pendingMessage);
            pendingMessage = null;
        }

        display.addPanel(this);
        display.setCallback(this);
        display.reset();
        // resetGateway sets the default gateway, so the HTTP lookup below runs only when that
        // default is empty.
        resetGateway();
        if (gatewayUrl.length() < 1) {
            // keeps setTime from connecting until the gateway is known
            connectAttempts = 1000;
            phase = 1;
            var fetcher = new HttpFetcher(0, GATEWAY_INFO_URL + sessionId, this, FETCH_TIMEOUT);

            new Thread(fetcher).start();
        } else {
            connectAttempts = 0;
        }
    }

    @Override
    public void onHide() {
        loader.layout();
    }

    public void showDisclaimer() {
        String message = "";
        // A disclaimer is shown only for the two carrier markers; with neither, the default
        // gateway is used directly, and when gatewayOk is false the UI gets code -8.
        if (gatewayOk) {
            if (responseText.indexOf("tcc") >= 0)
                message = "本服務免內容使用費，但使用遊戲時產生的連線傳輸費另計(傳輸費相關說明請先洽詢電信客服人員，選定最優惠的資費，以免有超額的費用產生)！";
            else if (feeAccepted && responseText.indexOf("fet") >= 0) {
                message = "下載此遊戲免內容使用費，但是此遊戲為網際網路遊戲，無論任何APN(連結點)設定都會依照費率收取傳輸費用，門號資費的任何傳輸費或特定APN優惠折抵皆不適用。";
            }
            if (!message.equals("")) {
                var disclaimerWindow = new AlertWindow(message, 2);
                disclaimerWindow.setDepth(0);
                disclaimerWindow.addButton(new AlertButton("我不同意", this, 30));
                disclaimerWindow.addButton(new AlertButton("我同意", this, 40));
                inputListener = disclaimerWindow;
            } else useDefaultGateway();
        } else {
            uiListener.onCode(-8, "");
        }
    }

    /**
     * Sets the same gateway, id pair and counter reset as resetGateway.
     */
    public void useDefaultGateway() {
        gatewayUrl = defaultGateway;
        clientId = 0x10;
        serverId = 0x31;
        connectAttempts = 0;
    }

    public void resetGateway() {
        gatewayUrl = defaultGateway;
        clientId = 0x10;
        serverId = 0x31;
        connectAttempts = 0;
    }

    /**
     * The first marker found, in the order tested, is stored in Settings.emptyText, or empty text
     * when none matches.
     */
    public void detectCarrier(String responseText) {
        String carrierCode = "";
        if (responseText.indexOf("tcc") >= 0)
            carrierCode = "tcc";
        else if (responseText.indexOf("fet") >= 0)
            carrierCode = "fet";
        else if (responseText.indexOf("vibo") >= 0)
            carrierCode = "vibo";
        else if (responseText.indexOf("cht") >= 0)
            carrierCode = "cht";
        Settings.emptyText = carrierCode;
    }

    @Override
    public void run() {
        int stage = 0;

        try {
            switch (phase) {
                // Phase 2 only restarts through startPatching, which moves to phase 3 and starts a
                // new thread.
                case 2 -> {
                    startPatching();
                    return;
                }

                case 3 -> stage = 2;

                default -> {
                    return;
                }
            }

            AvatarLibrary avatarLibrary = AvatarLibrary.instance;
            // error code while parsing: 24 plus the number of resources already parsed
            stage = 24;

            // Resources 0 to 5 are parsed in order; if resource 3 fails, stage is 27.
            for (int resourceId = 0; resourceId <= 5; resourceId++) {
                avatarLibrary.parseResource(StreamUtil.readResource(this, "/" + mapClientId((byte) resourceId)), this);
                ++stage;
            }

            ImageManager.instance.setAvatarData(StreamUtil.readResource(this, "/" + mapClientId((byte) 9)), this);
            // Stages 21 to 23 mark the later loads, so an error code names the step that failed.
            stage = 21;
            ImageManager.instance.loadIndexedData(mapClientId((byte) 10));
            stage = 22;
            ImageManager.instance.loadGroupData(mapClientId((byte) 18));
            stage = 23;
            phase = 100;
        } catch (Throwable error) {
            try {
                error.printStackTrace();
                // finally makes sure the failure is logged even if the UI callback throws.
                uiListener.onCode(stage, "资源装载线程错误");
            } finally {
                StreamUtil.logException(error, "资源装载线程错误:" + stage);
            }
        }
    }

}
