/*
 * Client for a lottery betting server's HTTP API, built entirely from static members. InitUrl or
 * setBaseUrl stores the server address, and getUrl or getMasterUrl join that address, an API
 * prefix and one of the path constants to form each request URL, so one of them must run before
 * any request. Most request methods follow one shape: build form parameters or a JSON body from
 * their arguments and SettingManager values, post through HttpHelper, parse the reply with
 * org.json, call init on a typed result and then copy specific reply fields onto it. Exceptions
 * are logged and, in most methods, stored on the result instead of thrown, so callers inspect the
 * result rather than catch. getJackpot instead uses a plain GET on its own URL, and bet3 returns a
 * Vector of results.
 */
package dralenix.common;

import dralenix.objects.BetReturnResult;
import dralenix.objects.CurrencyInfo;
import dralenix.objects.GetAccountTransferHistoryResult;
import dralenix.objects.GetDownlineDataForTransferResult;
import dralenix.objects.GetSecurityTokenReturnResult;
import dralenix.objects.GetUserDefaultSettingReturnResult;
import dralenix.objects.GetUserStatusReturnResult;
import dralenix.objects.JackpotResult;
import dralenix.objects.KeyValuePair;
import dralenix.objects.MobileEditUserReturnResult;
import dralenix.objects.PlayerInfo;
import dralenix.objects.ProfileReturnResult;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.ReturnCodes;
import dralenix.objects.ReturnResult;
import dralenix.objects.SearchReceiptReturnResult;
import dralenix.objects.SecurityToken;
import dralenix.objects.UserAccountTransfer;
import dralenix.objects.UserAccountTransferHistory;
import dralenix.objects.UserDefaultSetting;
import dralenix.objects.VoidReturnResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Holds only static state, so the base URL and client credentials are shared by every caller in
 * the process.
 */
public class FDManager {

    /**
     * Prefix of every URL from getUrl and getMasterUrl; while it is still empty, those URLs are
     * just the API prefix plus a path.
     */
    private static String _baseUrl = "";
    
    /**
     * Inserted between the base URL and the request path by getUrl.
     */
    private static String _fdApiUrl = "/app";
    /**
     * Used only by getMasterUrl; it holds the same value as _fdApiUrl, so both builders give
     * identical URLs unless one of them is changed.
     */
    private static String _masterApiUrl = "/app";
    
    /**
     * Sent as client_id in the token request and as clientId in getDefaultSetting, and copied into
     * the SecurityToken built by getSecurityToken.
     */
    public static String clientid = "YOUR_CLIENT_ID";
    /**
     * Sent as client_secret, only in the token request.
     */
    public static String clientsecret = "YOUR_CLIENT_SECRET";
    
    /**
     * Request paths are appended after the base URL and API prefix; tokenpath goes through
     * getMasterUrl and the rest go through getUrl.
     */
    public static String appendremarkspath = "/Bet/AppendRemarks";
    /**
     * Used by bet, which expects a single JSON object in reply; betpathL is used by bet3, which
     * expects a JSON array.
     */
    public static String betpath = "/lott/nokia/api/private/bet";
    public static String betpathL = "/lott/nokia/api/private/betHourly";
    
    public static String catchapath = "/Account/Captcha/";
    public static String changePasswordpath = "/lott/nokia/api/private/changePassword";
    
    public static String getAccountTransferHistorypath = "/Credit/GetAccountTransferHistory";
    
    public static String getMobileBetStatisticpath = "/lott/nokia/api/private/liveBetStatistic/srh";
    
    public static String getMobileFDResultpath = "/lott/nokia/api/private/drawResult/srh";
    
    public static String getMobileProfilepath = "/lott/nokia/api/private/userProfile";
    
    public static String getMobileUserEditModelpath = "/User/GetMobileUserEditModel";
    public static String getMobileWinLossDetailpath = "/lott/nokia/api/private/winLoss/srh";
    
    public static String getdownlinecreditfortransferpath = "/Credit/GetDownlineDataForTransfer";
    
    public static String getuserstatuspath = "/lott/nokia/api/private/userDetail/accountStatus";
    
    public static String logindatapath = "/lott/nokia/api/private/getUserInfo";
       
    public static String needChangePwdpath = "/Account/NeedChangePwd";
    
    public static String searchreceiptpath = "/lott/nokia/api/private/receipt/srh";
    
    public static String smspath = "/Bet/SendSMSNotification";
    /**
     * The only path resolved through getMasterUrl, by getSecurityToken.
     */
    public static String tokenpath = "/oauth2/token";
    public static String updateMobileUserFDpath = "/User/EditUser";
    
    public static String updateStatpath = "/lott/nokia/api/private/updateUserStatus";
    
    public static String voidreceiptpath = "/lott/nokia/api/private/receipt/void";
    
    public static String winningResultpath = "/lott/nokia/api/private/strike/srh";
   
    
    /**
     * Opens requestPath as a stream connection and reads the reply into a buffer, casting each
     * byte to a char. Afterwards it stores requestPath as the base URL and fills the {0} marker in
     * SettingManager.downloadUrl with it. I/O errors during the read or close are swallowed, so
     * both assignments happen whether or not the connection worked.
     */
    public static void InitUrl(String requestPath) {
        StreamConnection sc = null;
        InputStream s = null;
        StringBuffer b = new StringBuffer();

        try {
            sc         = (StreamConnection)Connector.open(requestPath);
            s          = sc.openInputStream();
            int i;
            while ((i = s.read()) != -1) {
                b.append((char)i);
            }
        } catch (IOException e) {
        } finally {
            // Each of the connection and stream is closed only if it was opened; an exception
            // while closing is ignored.
            try {
                if (sc != null) {
                    sc.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (IOException e) {
            }
        }
        
        // Reached whether or not the read succeeded; every later getUrl and getMasterUrl call
        // depends on this value.
        setBaseUrl(requestPath);
        
        
        // The same address passed in replaces the {0} marker in the download URL.
        SettingManager.downloadUrl = CommonHelper.replace(SettingManager.downloadUrl, "{0}", requestPath);
    }
    
    /**
     * Sets the base URL directly, without the network read that InitUrl performs first.
     */
    public static void setBaseUrl(String url) {
        _baseUrl = url;
    }

    public static String getUrl(String requestPath) {
        return _baseUrl + _fdApiUrl + requestPath;
    }
    
    /**
     * Same concatenation as getUrl, but with the master prefix; in the code shown it is used only
     * for the token request.
     */
    public static String getMasterUrl(String requestPath) {
        return _baseUrl + _masterApiUrl + requestPath;
    }

    /**
     * Posts a GUID and a phone number and returns whatever status ReturnResult.init reads from the
     * reply. A failure at any step, including a reply that is not JSON, is logged and stored in
     * rr.exception, and rr is still returned.
     */
    public static ReturnResult sms(String phoneNumber, String guid) {
        ReturnResult rr = new ReturnResult();

        try {
            Vector paramlist = new Vector();
            paramlist.addElement(new KeyValuePair("GUID", guid));
            paramlist.addElement(new KeyValuePair("PhoneNo", phoneNumber));
            
            // getParameterString turns the list into the text appended after ?; this two-argument
            // httpPost overload is given no separate body.
            String paramString = HttpHelper.getParameterString(paramlist);
            String returnContent = HttpHelper.httpPost(getUrl(smspath) +
                                                       "?" + paramString,
                                                       HttpHelper.ContentTypeUrlEncoded);
            JSONObject json = new JSONObject(returnContent);
            rr.init(json);
        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }

        return rr;
    }
    
    /**
     * Attaches remarks to a bet batch. The first argument, named phoneNumber, is sent as the
     * Remarks value and guid as BatchGuid, so callers must pass the remark text first.
     */
    public static ReturnResult appendRemarks(String phoneNumber,String guid) {
        ReturnResult rr = new ReturnResult();

        try {
            Vector paramlist = new Vector();
            paramlist.addElement(new KeyValuePair("BatchGuid", guid));
            paramlist.addElement(new KeyValuePair("Remarks", phoneNumber));
            
            String paramString = HttpHelper.getParameterString(paramlist);
            String returnContent = HttpHelper.httpPost(getUrl(appendremarkspath) +
                                                       "?" + paramString,
                                                       HttpHelper.ContentTypeUrlEncoded);
            JSONObject json = new JSONObject(returnContent);
            rr.init(json);
        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }

        return rr;
    }
    
    /**
     * Logs in with the pass_code grant by posting the credentials, captcha, version, platform and
     * client identity to the token endpoint, then copies the token fields from the reply into a
     * SecurityToken attached to the result. A missing string field becomes an empty string, and a
     * missing expires_in becomes 0 through optInt and is stored as the string "0".
     */
    public static GetSecurityTokenReturnResult getSecurityToken(String userName,
                                                                String password, String platform,String pin,String CaptchaKey,String Captcha,String Version) {
        GetSecurityTokenReturnResult rr = new GetSecurityTokenReturnResult();

        try {
            Vector paramlist = new Vector();
            paramlist.addElement(new KeyValuePair("grant_type", "pass_code"));
            
            paramlist.addElement(new KeyValuePair("username", userName));
            paramlist.addElement(new KeyValuePair("password", password));
            paramlist.addElement(new KeyValuePair("client_id", clientid));
            paramlist.addElement(new KeyValuePair("CaptchaKey", CaptchaKey));
            paramlist.addElement(new KeyValuePair("Captcha", Captcha));
            paramlist.addElement(new KeyValuePair("Version", Version));
            
            paramlist.addElement(new KeyValuePair("platform_code", platform));
            paramlist.addElement(new KeyValuePair("client_secret",
                                                  clientsecret));

            // This overload also receives the parameter list, and the URL carries no query string,
            // unlike the query-string requests elsewhere in the class.
            String returnContent =
                HttpHelper.httpPost(getMasterUrl(tokenpath),
                                    HttpHelper.ContentTypeUrlEncoded,
                                    paramlist);
            
            // A reply that is not JSON throws here, before rr.init runs, so rr keeps its defaults
            // and only rr.exception is set.
            JSONObject json = new JSONObject(returnContent);

            SecurityToken token = new SecurityToken();
            token.accessToken = json.optString("access_token");
            token.tokenType = json.optString("token_type");
            token.expiresIn =
                    String.valueOf(json.optInt("expires_in"));
            token.refreshToken = json.optString("refresh_token");
            token.clientID = clientid;
            
            token.token2 = json.optString("token2", "");
            token.sessionID = json.optString("session_id");
            token.issued = json.optString(".issued", "");
            token.expires = json.optString(".expires", "");

            // init runs after the token is built, so a rejected login still gets a SecurityToken,
            // with empty strings wherever the reply lacked a field.
            rr.init(json);
            rr.securityToken = token;
        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }

        return rr;
    }
    
    /**
     * Fetches the user's info and builds a UserDefaultSetting from it: the user type, the ticker
     * message, downline players and the currency list. clientId and Version appear both in the
     * query string and in the parameter list handed to httpPost. The setting is built only when
     * the reply status equals ReturnCodes.Success; otherwise rr holds only what init set.
     */
    public static GetUserDefaultSettingReturnResult getDefaultSetting() {
        GetUserDefaultSettingReturnResult rr = new GetUserDefaultSettingReturnResult();

        try {
            Vector paramlist = new Vector();
            paramlist.addElement(new KeyValuePair("clientId", clientid));
            paramlist.addElement(new KeyValuePair("Version", SettingManager.version));
            
            String paramString = HttpHelper.getParameterString(paramlist);
            String returnContent = HttpHelper.httpPost(getUrl(logindatapath) +
                                                       "?" + paramString,
                                                       HttpHelper.ContentTypeUrlEncoded,paramlist);
            JSONObject json = new JSONObject(returnContent);

            rr.init(json);
            // A missing status reads as an empty string and fails this check, so such a reply
            // leaves userDefaultSetting unset instead of throwing.
            if(ReturnCodes.Success.equals(json.optString("status", ""))){
            UserDefaultSetting udsetting = new UserDefaultSetting();
            // getJSONObject throws if userInfo is absent, and the catch below then leaves
            // userDefaultSetting unassigned even though the status was Success.
            JSONObject jsonUser = json.getJSONObject("userInfo");
          
            // Server type codes map to single letters: AG to A, MBR to M, and any other or missing
            // code to an empty string.
            if(jsonUser.optString("userTypeCode").equals("AG") ){//agent
                udsetting.userType = "A";
            }else if(jsonUser.optString("userTypeCode").equals("MBR") ){//member
                udsetting.userType = "M";
                
            }else{
                udsetting.userType = "";
            }
            // Read from the top level of the reply, not from userInfo; an absent key gives an
            // empty ticker.
            udsetting.tickerMessage = json.optString("ticker_message", "");
            // The key must match the spelling donwlineUserInfo exactly; getJSONArray throws when
            // it is missing, which abandons the whole setting.
            JSONArray array = json.getJSONArray("donwlineUserInfo");
            if (array != null) {
                Vector pv = new Vector();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonDownline = array.getJSONObject(i);
                    // Each downline entry uses its username for both constructor arguments and is
                    // typed M, whatever else the entry contains.
                    PlayerInfo pi = new PlayerInfo(jsonDownline.optString("username"), jsonDownline.optString("username"));
                    pi.type = "M";
                    pv.addElement(pi);
                }
                udsetting.playerInfos = pv;
            }
                // Each currency code gets its array position as its id; for example ["A","B"]
                // gives CurrencyInfo ids 0 and 1.
                JSONArray carray = json.getJSONArray("currencyCodes");
                if (carray != null) {
                    Vector cv = new Vector();
                    for (int i = 0; i < carray.length(); i++) {
                         CurrencyInfo ci = new CurrencyInfo(i, carray.getString(i));
                         cv.addElement(ci);
                    }
                    udsetting.currencyInfos = cv;
                }
                // Attached only after both arrays parse; an exception in either one leaves
                // rr.userDefaultSetting unassigned.
                rr.userDefaultSetting = udsetting;
                // Overwrites the status set by init with Success once all sections have parsed.
                rr.status = ReturnCodes.Success;
            }

        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }

        return rr;
    }
     
    /**
     * Places one bet by posting a JSON body with the bet text, user, client reference and
     * currency. It fills a BetReturnResult with the ticket numbers, receipt text and page number
     * from the reply, and copies the caller's bet text, player and currency onto it.
     * PhoneToSendSMS defaults to true when the reply omits it.
     */
    public static BetReturnResult
    bet(String player, String betStringContent, String currency, String clientID) {
        BetReturnResult rr = new BetReturnResult();

        try {
            String betStringJson = new JSONStringer().object()
                                     .key("betContent").value(betStringContent)
                                     .key("UserId").value(player)
                                     .key("ClientRef").value(clientID)
                                     .key("currencyCode").value(currency)
                                     .endObject().toString();
            
            // httpPost receives the body both as raw JSON and URL-encoded.
            String betStringJsonUrlEncoded = HttpHelper.URLEncode(betStringJson);
            
            String returnContent =
                HttpHelper.httpPost(getUrl(betpath),
                                    HttpHelper.ContentTypeJson,betStringJson,betStringJsonUrlEncoded);
            
            JSONObject json = new JSONObject(returnContent);
            rr.init(json);
             
            rr.id = json.optString("ticketNumbers", "");
            // optString turns a numeric PageNo into text, so parseInt handles a number or a
            // numeric string, and a missing PageNo defaults to 1; for example PageNo 3 gives 3.
            // Non-numeric text throws NumberFormatException after init and id are already set,
            // which skips the remaining assignments.
            rr.pageno = Integer.parseInt(json.optString("PageNo", "1"));
            rr.output = json.optString("receipt", "");

            // These come from the arguments, not from the reply, and are left unset if any earlier
            // line in the try threw.
            rr.input = betStringContent;
            rr.playerId = player;
            rr.curr = currency;
            rr.PhoneToSendSMS = json.optBoolean("PhoneToSendSMS",true);
        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }

        return rr;
    }
    
    /**
     * Sends the same body as bet to the hourly path, but expects a JSON array and builds one
     * BetReturnResult per element, in order. A failure inside one element is logged and stored on
     * that element's result, which is still added. If the request or the array parse fails, the
     * error is only logged and the returned Vector is empty.
     */
    public static Vector
    bet3(String player, String betStringContent, String currency, String clientID) {
        Vector objReturn = new Vector();

        
        try {
            String betStringJson = new JSONStringer().object()
                                     .key("betContent").value(betStringContent)
                                     .key("UserId").value(player)
                                     .key("ClientRef").value(clientID)
                                     .key("currencyCode").value(currency)
                                     .endObject().toString();

            String betStringJsonUrlEncoded =
                HttpHelper.URLEncode(betStringJson);
            
            String returnContent =
                HttpHelper.httpPost(getUrl(betpathL),
                                    HttpHelper.ContentTypeJson, betStringJson,
                                    betStringJsonUrlEncoded);
            
            // A reply that is a JSON object instead of an array throws here, so the method returns
            // an empty Vector.
            JSONArray arr = new JSONArray(returnContent);
            
            for (int i = 0; i < arr.length(); i++) {
                BetReturnResult rr = new BetReturnResult();
                try{
                JSONObject jObj = arr.getJSONObject(i);

            rr.init(jObj);

            rr.id = jObj.optString("ticketNumbers", "");
            // Defaults to 0 here, whereas bet defaults a missing PageNo to 1.
            rr.pageno = Integer.parseInt(jObj.optString("PageNo", "0"));
            rr.output = jObj.optString("receipt", "");

            rr.input = betStringContent;
            rr.playerId = player;
            rr.curr = currency;
            
            rr.PhoneToSendSMS = jObj.optBoolean("PhoneToSendSMS", true);
                }    catch (Exception ex) {
                    Logger.Log(ex);
                    rr.exception = ex;
                }
                // Added outside the inner try, so a half-filled result still keeps its position in
                // the Vector.
                objReturn.addElement(rr);
            } 
        } catch (Exception ex) {
            Logger.Log(ex);
        }

        return objReturn;
    }
    
    /**
     * Searches receipts by user, platform, currency, bet date and draw date, with server-side
     * paging sorted by ticket creation time in the direction given by sortOrder, optionally
     * narrowed to one ticket number. pageNo is one-based while the body sends pageNumber
     * zero-based, so pageNo 3 is sent as "2". A row whose ticketStatus is P becomes receipt status
     * 1, and any other row becomes 2.
     */
    public static SearchReceiptReturnResult
    searchReceipts(String playerID, String currency, String betDate,
                   String drawDate, int pageNo, String betNumber, int status, int skip, int topCount, String receiptNumber,String sortOrder) {
        SearchReceiptReturnResult rr = new SearchReceiptReturnResult();
        int pageSize =1;
        try {
          
            // pageNumber and pageSize are sent as JSON strings, not numbers, and sortOrder is
            // passed through unchanged as sortDirection.
            String searchReceiptStringJson = new JSONStringer().object()
                             .key("criteria").object()
                             .key("username").value(playerID)
                             .key("platformCode").value(SettingManager.platform)             
                             .key("currencyCode").value(currency)
                             .key("drawDate").value(drawDate)
                             .key("betDate").value(betDate)
                             .endObject()
                             .key("pagination").object()
                                 .key("pageNumber").value(String.valueOf(pageNo-1))
                                 .key("pageSize").value(String.valueOf(pageSize))
                                 .key("sortOrders").array()
                                     .object()
                                         .key("sortBy").value("tkt_crt_dt")
                                         .key("sortDirection").value(sortOrder)
                                     .endObject()
                                 .endArray()
                             .endObject()
                            .endObject().toString();
            
            String searchReceiptStringJsonUrlEncoded =
                HttpHelper.URLEncode(searchReceiptStringJson);
            
            // An empty receiptNumber means no ticket filter, and a null one throws
            // NullPointerException, which the catch below handles. Otherwise the built JSON is
            // parsed back into an object so that ticketNumber can be added inside criteria.
            if (!receiptNumber.equals("")) {
                JSONObject jsonObject = new JSONObject(searchReceiptStringJson);
            
                jsonObject.getJSONObject("criteria").put("ticketNumber", receiptNumber);
                searchReceiptStringJson = jsonObject.toString();
            }
            
            String returnContent =
                HttpHelper.httpPost(getUrl(searchreceiptpath),
                                    HttpHelper.ContentTypeJson,
                                    searchReceiptStringJson,
                                    searchReceiptStringJsonUrlEncoded);

            JSONObject json = new JSONObject(returnContent);
            // getJSONArray throws if data is missing; the result returned is then the one created
            // at the top, with only exception set.
            JSONArray data = json.getJSONArray("data");
            // A fresh result replaces the one created at the top; nothing had been stored on the
            // earlier one.
            rr = new SearchReceiptReturnResult();
            Vector ris = new Vector();
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject receiptJson = data.getJSONObject(i);
                    if (receiptJson.optString("ticketNumber") != null) {
                        int receiptStatus;
                        // Only P maps to 1; every other value, including a missing ticketStatus,
                        // maps to 2.
                        if (receiptJson.optString("ticketStatus").equals("P")) {
                            receiptStatus = 1;
                        } else {
                            receiptStatus =  2;
                        }
                        
                        // playerID and currency come from the arguments rather than the row, and
                        // the seventh argument is always 0.
                        ReceiptInfo ri = new ReceiptInfo(receiptJson.optString("ticketNumber"),
                                                         playerID,
                                                         receiptJson.optString("rawBetRequest"),
                                                         receiptJson.optString("receipt"),
                                                         receiptJson.optString("Ref",""),
                                                         currency,
                                                         0,
                                                         receiptStatus);
                        ris.addElement(ri);
                    }
                }
            }
            // init runs only after every row has parsed, so a failure in any row leaves rr without
            // the reply status and with only exception set.
            rr.init(json);
            rr.Receipts = ris;
            // Read with optInt, so a missing totalPage gives 0.
            rr.total = json.optInt("totalPage");
            
        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }
        return rr;
    }
     
    /**
     * Voids the tickets named by buid, sent as ticketNumbers with NeedOutputRef set to T in the
     * query string. It then copies the input, player and currency that the reply reports back;
     * each is an empty string when absent.
     */
    public static VoidReturnResult voidReceipt(String buid) {
        VoidReturnResult rr = new VoidReturnResult();
        try { 
            Vector paramlist = new Vector();
            paramlist.addElement(new KeyValuePair("ticketNumbers", buid));
            paramlist.addElement(new KeyValuePair("NeedOutputRef", "T"));
        
            String paramString = HttpHelper.getParameterString(paramlist);
            String returnContent =
                HttpHelper.httpPost(getUrl(voidreceiptpath) + "?" +
                                    paramString,
                                    HttpHelper.ContentTypeUrlEncoded);
            JSONObject json = new JSONObject(returnContent);
            rr.init(json);

            rr.input = json.optString("Input", "");
            rr.playerId = json.optString("PlayerId", "");
            rr.curr = json.optString("Currency", "");

        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }

        return rr;
    }
    
    /**
     * Posts a JSON query for strike results by user, draw date, draw type and currency, adding the
     * platform code from SettingManager. Only init processes the reply; no further fields are
     * copied here.
     */
    public static ReturnResult getWinningResults(String userID, String drawDate,
                                                 String currency, String drawType) {
        ReturnResult rr = new ReturnResult();
        try {
            String winningResultStringJson = new JSONStringer().object()
                                .key("username").value(userID)
                                .key("platformCode").value(SettingManager.platform)
                                .key("drawDate").value(drawDate)
                                .key("drawType").value(drawType)
                                .key("currencyCode").value(currency)
                                 .endObject().toString();
            
            
            String winningResultStringJsonUrlEncoded = HttpHelper.URLEncode(winningResultStringJson);
            
            String returnContent =
                HttpHelper.httpPost(getUrl(winningResultpath),
                                    HttpHelper.ContentTypeJson,winningResultStringJson,winningResultStringJsonUrlEncoded);
            
            JSONObject json = new JSONObject(returnContent);
            rr.init(json);
        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }


        return rr;
    }
    
    /**
     * Posts a JSON query for live bet statistics by user, draw date and currency on the current
     * platform. As with getWinningResults, the reply is handled only by init.
     */
    public static ReturnResult getBetStatistic(String userID, String drawDate,
                                               String currency) {
        ReturnResult rr = new ReturnResult();
        try {
            String betStatisticsStringJson = new JSONStringer().object()
                                .key("username").value(userID)
                                .key("platformCode").value(SettingManager.platform)
                                .key("drawDate").value(drawDate)
                                .key("currencyCode").value(currency)
                                 .endObject().toString();
            
            String betStatisticsStringJsonUrlEncoded = HttpHelper.URLEncode(betStatisticsStringJson);
            
            String returnContent =
                HttpHelper.httpPost(getUrl(getMobileBetStatisticpath),
            HttpHelper.ContentTypeJson,
            betStatisticsStringJson,
            betStatisticsStringJsonUrlEncoded);

            JSONObject json = new JSONObject(returnContent);

            rr.init(json);
        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }

        return rr;
    }
    
    /**
     * Takes the user name from SettingManager.userName rather than from a parameter, and posts it
     * with the draw date range and currency as a JSON body. The reply is handled only by init.
     */
    public static ReturnResult getMobileWinLossDetail(String currency,String dateFrom,
                                                      String dateTill) {
        ReturnResult rr = new ReturnResult();
        try {
            String winLossStringJson = new JSONStringer().object()
                                .key("username").value(SettingManager.userName)
                                .key("platformCode").value(SettingManager.platform)
                                .key("drawDateFrom").value(dateFrom)
                                .key("drawDateTo").value(dateTill)
                                .key("currencyCode").value(currency)
                                 .endObject().toString();
            
            String winLossStringJsonUrlEncoded = HttpHelper.URLEncode(winLossStringJson);
            
            String returnContent =
                HttpHelper.httpPost(getUrl(getMobileWinLossDetailpath),
                                    HttpHelper.ContentTypeJson,winLossStringJson,winLossStringJsonUrlEncoded);
            
            JSONObject json = new JSONObject(returnContent);

            rr.init(json);
        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }

        return rr;
    }
    
    /**
     * Unlike the neighbouring queries, this one sends its filters as query-string parameters
     * instead of a JSON body, and drawTypeIndexes goes out as drawSiteTextBetCode.
     */
    public static ReturnResult getMobileFDResult(String drawDate,
                                                 String drawTypeIndexes) {
        ReturnResult rr = new ReturnResult();
        try {
            Vector paramlist = new Vector();
            paramlist.addElement(new KeyValuePair("drawDate", drawDate));
            paramlist.addElement(new KeyValuePair("drawSiteTextBetCode", drawTypeIndexes));

            String paramString = HttpHelper.getParameterString(paramlist);
            String returnContent =
                HttpHelper.httpPost(getUrl(getMobileFDResultpath) + "?" +
                                    paramString,
                                    HttpHelper.ContentTypeUrlEncoded);

            JSONObject json = new JSONObject(returnContent);

            rr.init(json);
        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }

        return rr;
    }
    
    /**
     * Fetches the user's credit figures for a fixed currency code and parses four amounts. IsOK is
     * set true as soon as the reply parses as JSON, before any amount is read, so a later parse
     * failure leaves IsOK true with exception set.
     */
    public static ProfileReturnResult getMobileProfile() {
        ProfileReturnResult rr = new ProfileReturnResult();
        try {
            Vector paramlist = new Vector();
            paramlist.addElement(new KeyValuePair("currencyCode", "MYR"));

            String paramString = HttpHelper.getParameterString(paramlist);
            String returnContent =
                HttpHelper.httpPost(getUrl(getMobileProfilepath) + "?" +
                                    paramString,
                                    HttpHelper.ContentTypeUrlEncoded);
            JSONObject json = new JSONObject(returnContent);

            rr.init(json);

            rr.IsOK = true;
            // optString gives an empty string for a missing key, and parseDouble then throws, so
            // all four fields must be present. Numbers and numeric strings both work: 150.5
            // becomes "150.5" and then 150.5.
            rr.Credit = Double.parseDouble(json.optString("credit"));
            rr.CreditBalance = Double.parseDouble(json.optString("creditBalance"));
            rr.AccountBalance = Double.parseDouble(json.optString("accountBalance"));
            rr.Outstanding = Double.parseDouble(json.optString("outstanding"));

        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }

        return rr;
    }
    
    /**
     * Loads a user's bet-format settings by id. The fields are filled, and status forced to
     * Success, only when the reply carries a non-empty UserId; otherwise rr holds only what init
     * set.
     */
    public static MobileEditUserReturnResult getMobileUserEditModel(String id) {
        MobileEditUserReturnResult rr = new MobileEditUserReturnResult();
        try {
            Vector paramlist = new Vector();
            paramlist.addElement(new KeyValuePair("id", id));

            String paramString = HttpHelper.getParameterString(paramlist);
            String returnContent =
                HttpHelper.httpPost(getUrl(getMobileUserEditModelpath) + "?" +
                                    paramString,
                                    HttpHelper.ContentTypeUrlEncoded);
            JSONObject json = new JSONObject(returnContent);

            rr.init(json);

            if (json != null) {
                rr.UserId = json.optString("UserId");
                if (rr.UserId != null && rr.UserId.length() > 0) {
                    // Only the text true counts, and a JSON boolean true also reads as "true"
                    // through optString, so either form of the value is accepted.
                    rr.BetMethodIsMultiply = json.optString("BetMethodIsMultiply").equals("true");
                    rr.FormatBox = json.optString("FormatBox");
                    rr.SelectedFormatDrawType =
                            json.optString("SelectedFormatDrawType");
                    rr.SelectedFormatBetSequence =
                            json.optString("SelectedFormatBetSequence");
                    // Both lists keep only the Name of each entry, as the raw objects returned by
                    // opt. A missing list key throws, which skips the Success status below.
                    JSONArray arrayDt = json.getJSONArray("FormatDrawTypeList");
                    if (arrayDt != null) {
                        Vector pv = new Vector();
                        for (int i = 0; i < arrayDt.length(); i++) {
                            JSONObject obj = arrayDt.getJSONObject(i);
                            pv.addElement(obj.opt("Name"));
                        }
                        
                        rr.FormatDrawTypeList = pv;
                    }
                    
                    JSONArray arrayBS = json.getJSONArray("FormatBetSequenceList");
                    if (arrayBS != null) {
                        Vector pv = new Vector();
                        for (int i = 0; i < arrayBS.length(); i++) {
                            JSONObject obj = arrayBS.getJSONObject(i);
                            pv.addElement(obj.opt("Name"));
                        }
                        
                        rr.FormatBetSequenceList = pv;
                    }
                    // Reached only after both lists parse, so Success here means every field above
                    // was filled.
                    rr.status = ReturnCodes.Success;
                }
            }
        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }

        return rr;
    }
    
    /**
     * Sends the edited bet-format settings back as query-string parameters, with the boolean
     * written as the text true or false. The result carries only what init reads from the reply.
     */
    public static MobileEditUserReturnResult
    updateMobileUserFD(String UserId, boolean BetMethodIsMultiply,
                       String FormatBox, String SelectedFormatDrawType,
                       String SelectedFormatBetSequence) {

        MobileEditUserReturnResult rr = new MobileEditUserReturnResult();
        try {
            Vector paramlist = new Vector();
            paramlist.addElement(new KeyValuePair("UserId", UserId));
            paramlist.addElement(new KeyValuePair("BetMethodIsMultiply", BetMethodIsMultiply ? "true" : "false"));
            paramlist.addElement(new KeyValuePair("FormatBox", FormatBox));
            paramlist.addElement(new KeyValuePair("SelectedFormatDrawType", SelectedFormatDrawType));
            paramlist.addElement(new KeyValuePair("SelectedFormatBetSequence", SelectedFormatBetSequence));

            String paramString = HttpHelper.getParameterString(paramlist);
            String returnContent =
                HttpHelper.httpPost(getUrl(updateMobileUserFDpath) + "?" +
                                    paramString,
                                    HttpHelper.ContentTypeUrlEncoded);
            JSONObject json = new JSONObject(returnContent);

            rr.init(json);
        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }

        return rr;
    }
    
    /**
     * Posts the user name, platform, old password and new password as a JSON body; the reply is
     * handled only by init.
     */
    public static MobileEditUserReturnResult
    changePassword(boolean selfChange, String UserId, String OldPassword,
                   String NewPassword, String ConfirmPassword) {

        MobileEditUserReturnResult rr = new MobileEditUserReturnResult();
        try {
            String changePasswordStringJson = new JSONStringer().object()
                                .key("username").value(UserId)
                                .key("platformCode").value(SettingManager.platform)
                                .key("password").value(OldPassword)
                                .key("newPassword").value(NewPassword)
                                 .endObject().toString();
            
            String changePasswordStringJsonUrlEncoded = HttpHelper.URLEncode(changePasswordStringJson);
            
           
            String returnContent =
                    HttpHelper.httpPost(getUrl(changePasswordpath),
                                        HttpHelper.ContentTypeJson,changePasswordStringJson,changePasswordStringJsonUrlEncoded);
            JSONObject json = new JSONObject(returnContent);

            rr.init(json);
        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }

        return rr;
    }
    
    /**
     * Requests a user's account status and maps the reply's message code to a number: ACT to 0,
     * BLK to 2, and any other or missing code to 1. UserId is set from the argument, not from the
     * reply.
     */
    public static GetUserStatusReturnResult getUserStatus(String id) {
        GetUserStatusReturnResult rr = new GetUserStatusReturnResult();
        try {
            Vector paramlist = new Vector();
            paramlist.addElement(new KeyValuePair("username", id));
            paramlist.addElement(new KeyValuePair("platformCode", SettingManager.platform));
            
            String paramString = HttpHelper.getParameterString(paramlist);
            String returnContent =
                HttpHelper.httpPost(getUrl(getuserstatuspath) + "?" +
                                    paramString,
                                    HttpHelper.ContentTypeUrlEncoded);
            JSONObject json = new JSONObject(returnContent);
            rr.init(json);

            if (json != null) {
                rr.UserId = id;
                if(json.optString("message").equals("ACT") ){
                    rr.UserStatus =  0;
                }else if(json.optString("message").equals("BLK")){
                    rr.UserStatus =  2;
                }else{
                    rr.UserStatus =  1;
                }
               
            }
        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }

        return rr;
    }
    
    /**
     * Sends an action code for a user on the current platform. The result is the status type, but
     * only init fills it, so UserId and UserStatus keep their defaults; it is returned as its
     * ReturnResult supertype.
     */
    public static ReturnResult updateStat(String id,String action) {
        GetUserStatusReturnResult rr = new GetUserStatusReturnResult();
        try {
            Vector paramlist = new Vector();
            paramlist.addElement(new KeyValuePair("username", id));
            paramlist.addElement(new KeyValuePair("actionCode", action)); 
            paramlist.addElement(new KeyValuePair("platformCode", SettingManager.platform));
            
            String paramString = HttpHelper.getParameterString(paramlist);
            String returnContent =
                HttpHelper.httpPost(getUrl(updateStatpath) + "?" + paramString,
                                    HttpHelper.ContentTypeUrlEncoded);
            JSONObject json = new JSONObject(returnContent);
            rr.init(json);

        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }

        return rr;
    }
    
    /**
     * Lists downline accounts with their balances for credit transfer. The parameter list is
     * empty, so the URL ends with ? followed by whatever getParameterString returns for no pairs.
     * Each row needs UserType as an integer and three amounts as decimals; a missing or
     * non-numeric value throws, which drops every row and skips init.
     */
    public static GetDownlineDataForTransferResult getDownlineDataForTransfer() {
        GetDownlineDataForTransferResult rr = new GetDownlineDataForTransferResult();
        try {
            Vector paramlist = new Vector();
           
            String paramString = HttpHelper.getParameterString(paramlist);
            String returnContent =
                HttpHelper.httpPost(getUrl(getdownlinecreditfortransferpath) + "?" +
                                    paramString,
                                    HttpHelper.ContentTypeUrlEncoded);
            JSONObject json = new JSONObject(returnContent);
            // getJSONArray throws if data is missing, leaving the original result with only
            // exception set.
            JSONArray data = json.getJSONArray("data");
            rr = new GetDownlineDataForTransferResult();
            Vector ris = new Vector();
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject userJson = data.getJSONObject(i);
                    if (userJson.optString("UserId") != null) {
                        UserAccountTransfer ri = new UserAccountTransfer();
                        ri.UserId = userJson.optString("UserId");
                        ri.UserType = Integer.parseInt(userJson.optString("UserType"));
                        ri.Outstanding = Double.parseDouble(userJson.optString("Outstanding"));
                        ri.Balance = Double.parseDouble(userJson.optString("Balance"));
                        ri.PendingProcessingTransfer = Double.parseDouble(userJson.optString("PendingProcessingTransfer"));
                        ris.addElement(ri);
                    }
                }
            }
            rr.init(json);
            rr.UserAccountTransfers = ris;

        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }

        return rr;
    }
    
    /**
     * Loads the credit transfer history for one user id. AddedBalance and Balance in every row
     * must be numeric, or the whole history is dropped with the exception recorded. Text fields
     * become empty strings when missing.
     */
    public static GetAccountTransferHistoryResult
    GetAccountTransferHistory(String userId) {
        GetAccountTransferHistoryResult rr = new GetAccountTransferHistoryResult();
        try {
            Vector paramlist = new Vector();
            paramlist.addElement(new KeyValuePair("id", userId));

            String paramString = HttpHelper.getParameterString(paramlist);
            String returnContent =
                HttpHelper.httpPost(getUrl(getAccountTransferHistorypath) + "?" +
                                    paramString,
                                    HttpHelper.ContentTypeUrlEncoded);
            JSONObject json = new JSONObject(returnContent);
            JSONArray data = json.getJSONArray("data");
            rr = new GetAccountTransferHistoryResult();
            Vector ris = new Vector();
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject userJson = data.getJSONObject(i);
                    if (userJson.optString("UserId") != null) {
                        UserAccountTransferHistory ri = new UserAccountTransferHistory();
                        ri.UserId = userJson.optString("UserId");
                        ri.GameId = userJson.optString("GameId");
                        ri.ActionType = userJson.optString("ActionType");
                        ri.AddedBalance =
                                Double.parseDouble(userJson.optString("AddedBalance"));
                        ri.Balance =
                                Double.parseDouble(userJson.optString("Balance"));
                        ri.Remarks = userJson.optString("Remarks");
                        ri.CreationDate = userJson.optString("CreationDate");
                        ris.addElement(ri);
                    }
                }
            }
            // Runs only after all rows parsed, so the status and History are set together or not
            // at all.
            rr.init(json);
            rr.History = ris;

        } catch (Exception ex) {
            Logger.Log(ex);
            rr.exception = ex;
        }

        return rr;
    }
    
    /**
     * Reads jackpot figures with a plain GET from SettingManager.jackpotUrl, used as is instead of
     * being built from the base URL. A failure is only logged and no exception is stored, so the
     * caller receives a JackpotResult with whatever defaults it was constructed with.
     */
    public static JackpotResult getJackpot() {
        JackpotResult rr = new JackpotResult();

        try {
            String returnContent = HttpHelper.httpGet(SettingManager.jackpotUrl);
            
            JSONObject json = new JSONObject(returnContent);
            // Missing numbers fall back to the optDouble and optInt defaults, so a missing
            // jackpotAmount becomes NaN and a missing prize becomes 0.
            rr.JackpotAmount = json.optDouble("jackpotAmount");
            rr.JackpotShare = json.optInt("jackpotShare");
            rr.JackpotPerShare = json.optDouble("jackpotPerShare");
            rr.JackpotPercent = json.optInt("jackpotPercent");
            rr.Prize = json.optInt("prize");
            rr.Number = json.optString("number");

        } catch (Exception ex) {
            Logger.Log(ex);
        }

        return rr;
    }
    

}
