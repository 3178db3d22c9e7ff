package com.zendezo.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.activity.CreateAppointMatchActivity;
import com.zendezo.activity.EditMatchActivity;
import com.zendezo.activity.FeedBackActivity;
import com.zendezo.activity.IMChatActivity;
import com.zendezo.activity.LeaguePageActivity;
import com.zendezo.activity.PhotoGalleryActivity;
import com.zendezo.activity.PlayerPageActivity;
import com.zendezo.activity.RealPhotoSettingActivity;
import com.zendezo.activity.StadiumMapActivity;
import com.zendezo.activity.TeamPageActivity;
import com.zendezo.activity.langya.LangYaMainActivity;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.im.ContactCache;
import com.zendezo.im.UserInfo2;
import com.zendezo.manager.LocationManager;
import com.zendezo.manager.PayManager;
import com.zendezo.manager.PlayerManager;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshWebView;
import com.zendezo.log.Logger;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bridge serves one activity and view pair, fixed at construction. It keeps no per-call state,
 * so each call's arguments travel only in the JSONObject that parseUrl builds.
 */
public class JsBridge {
    enum JsCommand {

        playerpage(0),
        teampage(0),
        leaguepage(0),

        callmap(0),
        callselectstadium(8),
        calllogin(0),
        shareWX(1),
        shareWXFriend(1),
        shareQQ(1),
        shareQzone(1),
        setShareUrl(3),
        setShareInfo(0),
        setTitle(1),
        setMenu(1),
        matchdelete(0),
        matchchange(1),
        topicdelete(0),
        topiclike(0),
        showloading(1),
        dismissloading(1),

        comment(4),
        showimages(4),
        didcomment(4),

        editcertcard(4),
        closepage(4),
        refreshdata(5),
        setbufferdata(5),
        updatematch(5),
        callIM(7),

        createchallenge(7),
        uploadImage(7),
        callFeedBack(7),
        setPullToRefresh(7),

        startPay(8),
        getLocation(8),
        gotoladder(8),
        
        toast(0),
        test(0),

        ;
        int code = 0;

        JsCommand(int code) {
            this.code = code;
        }
    }

    /**
     * getSimpleName() is taken from the runtime class, so a subclass would log under its own name.
     */
    private final String tag = this.getClass().getSimpleName();

    /**
     * Holds the view and activity only through weak references, so the bridge does not keep them
     * reachable. Either getter returns null once its target has been collected, which is why
     * several handlers check for null before use.
     */
    public static class WebViewRefs {
        /** WebView 父View弱引用 */
        private WeakReference<PullToRefreshWebView> viewRef;
        /** WebViewActivity弱引用 */
        private WeakReference<WebViewActivity> activityRef;

        /**
         * Takes the view first and the activity second, the reverse of the JsBridge constructor's
         * order.
         */
        public WebViewRefs(PullToRefreshWebView view, WebViewActivity activity) {
            viewRef = new WeakReference<PullToRefreshWebView>(view);
            activityRef = new WeakReference<WebViewActivity>(activity);
        }

        public WebViewActivity getActivity() {
            return activityRef.get();
        }

        public PullToRefreshWebView getView() {
            return viewRef.get();
        }
    }

    /**
     * Public and non-final, so the targets can be replaced after construction. Every handler reads
     * the activity and view through it at call time rather than caching them.
     */
    public WebViewRefs helper;

    public JsBridge(WebViewActivity activity, PullToRefreshWebView view) {
        helper = new WebViewRefs(view, activity);
    }

    private JSONObject parseUrl(String url) {
        JSONObject json = null;
        if (url != null && url.startsWith("jsbridge://")) {
            String order = "";
            String param = "";
            String sn = "";
            json = new JSONObject();
            try {
                // Strips the scheme. Everything before the first '/' is the order; with no '/' the
                // whole remainder is the order and no parameters are read.
                String s = url.substring("jsbridge://".length());
                int i = s.indexOf("/");
                if (i >= 0) {
                    order = s.substring(0, i);
                    json.put("js_order", order);
                    // A URL that ends right after the '/' yields an order with no js_param and no
                    // other keys.
                    if (s.length() > i + 1) {
                        param = s.substring(i + 1);
                        boolean isTruncated = false;
                        String ss = s.substring(i + 1);
                        // look for a numeric serial number after a '#'
                        while (!isTruncated) {
                            // Each pass looks at the text after the next '#'. If all of it parses
                            // as an int, that is the serial and the loop ends; otherwise scanning
                            // resumes after that '#'. For a#b#7, the try on b#7 fails and the next
                            // pass finds 7. No '#', or a '#' at the very end, ends the loop with
                            // no serial.
                            int x = ss.indexOf('#');
                            if (x >= 0 && ss.length() > x + 1) {
                                String ssn = ss.substring(x + 1);
                                try {
                                    // Integer.parseInt accepts a leading sign, so a suffix of #-3
                                    // is taken as serial -3, while a value too large for an int is
                                    // not taken as a serial.
                                    int ni = Integer.parseInt(ssn);
                                    sn = ni + "";
                                    isTruncated = true;
                                    json.put("js_sn", sn);
                                } catch (NumberFormatException e) {
                                }
                                ss = ssn;
                            } else {
                                isTruncated = true;
                            }
                        }
                        // Cuts the '#' and serial off the end of param, on the assumption that
                        // they were the URL's last part. With param title=Hi#12 and sn 12, three
                        // characters go, leaving title=Hi. A param no longer than the serial plus
                        // one is left untouched.
                        if (!TextUtils.isEmpty(sn) && param.length() > sn.length() + 1) {
                            param = param.substring(0, (param.length() - sn.length() - 1));
                        }
                        // js_param keeps the whole decoded parameter string. The split below works
                        // on the raw text, so an encoded '&' or '=' inside a value does not break
                        // the pairs apart.
                        json.put("js_param", URLDecoder.decode(param, "UTF-8"));
                        String[] kv = param.split("&");
                        if (json != null) {
                            for (String skv : kv) {
                                // Only pairs with a key and a non-empty value are stored. k=
                                // splits to one element and is dropped, and for k=a=b only a is
                                // kept. Keys are stored undecoded and values decoded, and a
                                // repeated key keeps its last value.
                                String[] k_Vs = skv.split("=");
                                if (k_Vs != null && k_Vs.length >= 2) {
                                    String K = k_Vs[0];
                                    String v = k_Vs[1];
                                    json.put(K, URLDecoder.decode(v, "UTF-8"));
                                }
                            }
                        }
                    }
                } else {
                    order = s;
                    json.put("js_order", order);
                }
                Logger.debug(tag, "parseUrl: order:" + order + " sn:" + sn + " params:" + json);
            } catch (Throwable e) {
                e.printStackTrace();
                json = null;
            }
        }
        return json;
    }

    /**
     * Acknowledges a command by running callback(sn) in the web view. For example, callback=onDone
     * and js_sn 12 run onDone(12). Nothing is sent unless both values are present, so a command
     * issued without a #serial or without a callback parameter gets no reply.
     */
    private void sendCallback(JSONObject json) {
        if (json != null) {
            String callback = json.optString("callback");
            String sn = json.optString("js_sn");
            if (!TextUtils.isEmpty(callback) && !TextUtils.isEmpty(sn)) {
                WebViewActivity.callJs(this.helper.getView().getRefreshableView(), callback + "(" + sn + ")");
            }
        }
    }

    public boolean dispatch(String url) {
        boolean flag = false;
        if (!TextUtils.isEmpty(url) && url.startsWith("jsbridge://")) {
            JSONObject json = parseUrl(url);
            if (json != null) {
                String order = json.optString("js_order");
                if (!TextUtils.isEmpty(order)) {
                    if (JsCommand.playerpage.name().equals(order)) {
                        flag = handlePlayerPage(json);
                    } else if (JsCommand.teampage.name().equals(order)) {
                        flag = handleTeamPage(json);
                    } else if (JsCommand.leaguepage.name().equals(order)) {
                        flag = handleLeaguePage(json);
                    } else if (JsCommand.callmap.name().equals(order)) {
                        flag = handleCallMap(json);
                    } else if (JsCommand.callselectstadium.name().equals(order)) {
                        flag = handleCallSelectStadium(json);
                    } else if (JsCommand.calllogin.name().equals(order)) {
                        flag = handleCallLogin(json);
                    } else if (JsCommand.shareWX.name().equals(order)) {
                        flag = handleShare(1, json);
                    } else if (JsCommand.shareWXFriend.name().equals(order)) {
                        flag = handleShare(2, json);
                    } else if (JsCommand.shareQQ.name().equals(order)) {
                        flag = handleShare(3, json);
                    } else if (JsCommand.shareQzone.name().equals(order)) {
                        flag = handleShare(4, json);
                    } else if (JsCommand.setShareInfo.name().equals(order)) {
                        flag = handleSetShareInfo(json);
                    } else if (JsCommand.setShareUrl.name().equals(order)) {
                        flag = handleSetShareUrl(json);
                    } else if (JsCommand.setTitle.name().equals(order)) {
                        flag = handleSetTitle(json);
                    } else if (JsCommand.setMenu.name().equals(order)) {
                        flag = handleSetMenu(json);
                    } else if (JsCommand.matchdelete.name().equals(order)) {
                        flag = handleRefreshAndFinish(json);
                    } else if (JsCommand.topicdelete.name().equals(order)) {
                        flag = handleRefreshAndFinish(json);
                    } else if (JsCommand.topiclike.name().equals(order)) {
                        flag = handleDidComment(1, json);
                    } else if (JsCommand.matchchange.name().equals(order)) {
                        flag = handleRefresh(json);
                    } else if (JsCommand.showloading.name().equals(order)) {
                        flag = handleShowLoading(true, json);
                    } else if (JsCommand.dismissloading.name().equals(order)) {
                        flag = handleShowLoading(false, json);
                    } else if (JsCommand.comment.name().equals(order)) {
                        flag = handleComment(json);
                    } else if (JsCommand.showimages.name().equals(order)) {
                        flag = handleShowImages(json);
                    } else if (JsCommand.didcomment.name().equals(order)) {
                        flag = handleDidComment(0, json);
                    } else if (JsCommand.editcertcard.name().equals(order)) {
                        flag = handleEditCertCard(json);
                    } else if (JsCommand.closepage.name().equals(order)) {
                        flag = handleClosePage(json);
                    } else if (JsCommand.refreshdata.name().equals(order)) {
                        flag = handleRefresh(json);
                    } else if (JsCommand.setbufferdata.name().equals(order)) {
                        flag = handleSetBufferData(json);
                    } else if (JsCommand.updatematch.name().equals(order)) {
                        flag = handleUpdateMatch(json);
                    } else if (JsCommand.callIM.name().equals(order)) {
                        flag = handleCallIM(json);
                    } else if (JsCommand.createchallenge.name().equals(order)) {
                        flag = handleCreateChallenge(json);
                    } else if (JsCommand.uploadImage.name().equals(order)) {
                        flag = handleUploadImage(json);
                    } else if (JsCommand.callFeedBack.name().equals(order)) {
                        flag = handleCallFeedBack(json);
                    } else if (JsCommand.setPullToRefresh.name().equals(order)) {
                        flag = handleSetPullToRefresh(json);
                    } else if (JsCommand.startPay.name().equals(order)) {
                        flag = handlePay(json);
                    } else if (JsCommand.getLocation.name().equals(order)) {
                        flag = handleGetLocation(json);
                    } else if (JsCommand.gotoladder.name().equals(order)) {
                        flag = handleGotoLadder(json);
                    } else if (JsCommand.toast.name().equals(order)) {
                        flag = handleToast(json);
                    } else if (JsCommand.test.name().equals(order)) {
                        flag = handleTest(json);
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Replies with the serial and the current coordinates as a second argument. For callback cb
     * and serial 12, the page runs cb(12,{"latitude":<lat>,"longitude":<lng>}), with the numbers
     * inserted by string concatenation. Returns true even when no callback or serial was given and
     * nothing was sent.
     */
    private boolean handleGetLocation(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            String callback = json.optString("callback");
            String sn = json.optString("js_sn");
            if (!TextUtils.isEmpty(callback) && !TextUtils.isEmpty(sn)) {
                WebViewActivity.callJs(this.helper.getView().getRefreshableView(), callback + "(" + sn + "," +
                        "{" + "\"latitude\":" + LocationManager.getInstance().getLatitude() + "," +
                        "\"longitude\":" + LocationManager.getInstance().getLongitude() + "}" + ")");

            }
            flag = true;
        }
        return flag;
    }

    /**
     * Opens LangYaMainActivity with a ladderid extra, which is an empty string when the page gave
     * none.
     */
    private boolean handleGotoLadder(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            String ladderid = json.optString("ladderid");
            Intent intent = new Intent(this.helper.getActivity(), LangYaMainActivity.class);
            intent.putExtra("ladderid", ladderid);
            this.helper.getActivity().startActivity(intent);
        }
        return flag;
    }

    /**
     * An empty or missing msg shows nothing and returns false.
     */
    private boolean handleToast(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            String msg = json.optString("msg");
            if (!TextUtils.isEmpty(msg)) {
                Logger.info(tag, "js call method: handleShowToast, msg = " + msg);
                ToastUtils.getInstance().showToast(msg);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Unlike sendCallback, this only requires a callback. With no serial, the page receives
     * callback() with an empty argument list.
     */
    private boolean handleTest(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            String callback = json.optString("callback");
            String sn = json.optString("js_sn");
            if (!TextUtils.isEmpty(callback)) {
                Logger.info(tag, "js call method: handleTest, callback = " + callback + " sn = " + sn);
                WebViewActivity.callJs(this.helper.getView().getRefreshableView(), callback + "(" + sn + ")");
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Needs a qballid that is not the fixed QB_SESSION_VIRTUAL_ACCOUNT value, and a live activity.
     * Otherwise nothing opens and false is returned.
     */
    private boolean handlePlayerPage(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            String qballid = json.optString("qballid");
            if (!TextUtils.isEmpty(qballid) && !"QB_SESSION_VIRTUAL_ACCOUNT".equals(qballid)) {
                Logger.info(tag, "js call method: handlePlayerPage, qballid = " + qballid);
                Activity activity = this.helper.getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, PlayerPageActivity.class);
                    intent.putExtra("qballid", qballid);
                    activity.startActivity(intent);
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Only callback and js_sn are read from the parsed URL, for the acknowledgement sent after
     * doShare starts. The method always returns true.
     */
    private boolean handleShare(int type, JSONObject json) {
        Logger.info(tag, "js call method: handleShare");
        this.helper.getActivity().doShare(type);
        sendCallback(json);
        return true;
    }

    /**
     * A missing msg reaches showProgressDialog as an empty string. msg is read and logged for both
     * show and dismiss but used only when showing.
     */
    private boolean handleShowLoading(boolean isShow, JSONObject json) {
        boolean flag = false;
        if (json != null) {
            String msg = json.optString("msg");
            Logger.info(tag, "js call method: handleShowToast, isShow = " + isShow + " msg = " + msg);
            WebViewActivity activity = this.helper.getActivity();
            if (activity != null) {
                if (isShow) {
                    activity.showProgressDialog(msg);
                } else {
                    activity.dismissProgressDialog();
                }
                flag = true;
            }
        }
        return flag;
    }

    /**
     * info must be a JSON object string. An order_key is added to it, comment for type 0 and like
     * for any other type, and the object is then passed as text to sendRefreshBoradcast with
     * false. If info is not valid JSON, the exception is swallowed and no broadcast is sent, but
     * true is still returned.
     */
    private boolean handleDidComment(int commentType, JSONObject json) {
        boolean flag = false;
        if (json != null) {
            String info = json.optString("info");
            Logger.info(tag, "js call method: handleDidcomment, type:" + commentType + " info:" + info);
            try {
                JSONObject jo = new JSONObject(info);
                if (commentType == 0) {
                    jo.put("order_key", "comment");
                } else {
                    jo.put("order_key", "like");
                }
                this.helper.getActivity().sendRefreshBoradcast(false, jo.toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            flag = true;
        }
        return flag;
    }

    /**
     * Same pattern as handlePlayerPage: a non-empty teamid and a live activity are both required
     * before TeamPageActivity opens.
     */
    private boolean handleTeamPage(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            String teamid = json.optString("teamid");
            if (!TextUtils.isEmpty(teamid)) {
                Logger.info(tag, "js call method: handleTeamPage, teamid = " + teamid);
                Activity activity = this.helper.getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, TeamPageActivity.class);
                    intent.putExtra("teamid", teamid);
                    activity.startActivity(intent);
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Opens LeaguePageActivity only with a non-empty leagueid and a live activity.
     */
    private boolean handleLeaguePage(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            String leagueid = json.optString("leagueid");
            if (!TextUtils.isEmpty(leagueid)) {
                Logger.info(tag, "js call method: handleLeaguePage, leagueid = " + leagueid);
                Activity activity = this.helper.getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, LeaguePageActivity.class);
                    intent.putExtra("leagueid", leagueid);
                    activity.startActivity(intent);
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * When commentid is given, a draft stored under that id in the activity's mCacheMap is offered
     * as the dialog's initial text; without an id, no draft is looked up. Both callback objects
     * receive the same callback name, serial and comment id, and true is returned as soon as the
     * dialog is requested.
     */
    private boolean handleComment(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            String placeholder = json.optString("placeholder");
            String commentid = json.optString("commentid");
            final String callback = json.optString("callback");
            final String sn = json.optString("js_sn");
            Logger.info(tag, "js call method: handleComment, placeholder = " + placeholder + " commentid:" + commentid + " callback:" + callback + " sn:" + sn);
            String cacheComment = TextUtils.isEmpty(commentid) ? null : this.helper.getActivity().mCacheMap
                    .get(commentid);

            DialogHelper2.showBottomEditDialog(this.helper.getActivity(), this.helper.getActivity().getString(
                    R.string.write_comment), cacheComment, placeholder == null ? null : placeholder,
                    new TextInputCallback(this, callback, sn, commentid),
                    new CacheTextCallback(this, callback, sn, commentid));
            flag = true;
        }
        return flag;
    }

    /**
     * info holds cur_image and an optional images array; an empty cur_image opens nothing, yet
     * true is still returned. Example: cur_image b with images [a,b,c] gives photolist [a,b,c] and
     * index 1. With images missing or empty, the list becomes just [b] at index 0.
     */
    private boolean handleShowImages(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            String info = json.optString("info");
            try {
                JSONObject jo = new JSONObject(info);
                String curImage = jo.optString("cur_image");
                JSONArray images = jo.optJSONArray("images");
                if (!TextUtils.isEmpty(curImage)) {
                    if (images == null || images.length() <= 0) {
                        images = new JSONArray();
                        images.put(curImage);
                    }
                    int index = -1;
                    ArrayList<String> list = new ArrayList<String>();
                    ArrayList<String> thumbList = new ArrayList<String>();
                    for (int i = 0; i < images.length(); i++) {
                        String url = images.optString(i);
                        if (!TextUtils.isEmpty(url)) {
                            if (curImage.equals(url)) {
                                index = i;
                            }
                            list.add(url);// 放大图
                            // Thumbnail rule: a URL on the one image host checked here gets !show
                            // appended, unless it already carries !show or !200. Any other URL is
                            // used unchanged as its own thumbnail.
                            if (url.contains("upaiyun.com") && !url.contains("!show") && !url.contains("!200")) {
                                thumbList.add(url + "!show");// 缩略图
                            } else {
                                thumbList.add(url);// 缩略图
                            }
                        }
                    }
                    // When cur_image is not found among images, it is put in front and shown
                    // first. For example, cur_image x with images [a,c] gives photolist [x,a,c]
                    // and index 0.
                    if (index < 0) {
                        index = 0;
                        list.add(0, curImage);
                        if (curImage.contains("upaiyun.com") && !curImage.contains("!show") && !curImage.contains("!200")) {
                            thumbList.add(0, curImage + "!show");// 缩略图
                        } else {
                            thumbList.add(0, curImage);// 缩略图
                        }
                    }
                    Intent intent = new Intent(this.helper.getActivity(), PhotoGalleryActivity.class);
                    intent.putStringArrayListExtra("thumblist", thumbList);
                    intent.putStringArrayListExtra("photolist", list);
                    intent.putExtra("index", index);
                    this.helper.getActivity().startActivity(intent);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            flag = true;
        }
        return flag;
    }

    /**
     * info must be a non-empty JSON object string that includes both leagueid and league_name
     * before RealPhotoSettingActivity is opened. Missing skill_pos or jersey_no become 0 through
     * optInt. The screen is opened with editing enabled and source_type 1.
     */
    private boolean handleEditCertCard(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            String info = json.optString("info");
            if (!TextUtils.isEmpty(info)) {
                try {
                    JSONObject jo = new JSONObject(info);
                    String leagueid = jo.optString("leagueid");
                    String realName = jo.optString("realname");
                    String realPhoto = jo.optString("realphoto");
                    String leagueName = jo.optString("league_name");
                    int pos = jo.optInt("skill_pos");
                    String teamName = jo.optString("team_name");
                    int jerseyNumber = jo.optInt("jersey_no");
                    if (!TextUtils.isEmpty(leagueid) && !TextUtils.isEmpty(leagueName)) {
                        if (helper != null && helper.getActivity() != null) {
                            Intent intent = new Intent(helper.getActivity(), RealPhotoSettingActivity.class);
                            intent.putExtra("source_type", 1);
                            intent.putExtra("can_edit", true);
                            intent.putExtra("real_name", realName != null ? realName : "");
                            intent.putExtra("photo", realPhoto != null ? realPhoto : "");
                            intent.putExtra("league_name", leagueName);
                            intent.putExtra("pos", pos);
                            intent.putExtra("team", teamName != null ? teamName : "");
                            intent.putExtra("jersey_no", jerseyNumber);
                            intent.putExtra("leagueid", leagueid);
                            helper.getActivity().startActivity(intent);
                        }
                        flag = true;
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    flag = true;
                } finally {
                    // Runs whether parsing succeeded, failed, or the ids were missing. So the page
                    // is acknowledged in every case where info was non-empty, even when false is
                    // returned.
                    sendCallback(json);
                }
            }
        }
        return flag;
    }

    /**
     * An all value other than 0 marks the result as RESULT_OK before the activity finishes; a
     * missing all reads as 0 and leaves the result unset. An activity that is already finishing is
     * left alone and false is returned.
     */
    private boolean handleClosePage(JSONObject json) {
        boolean flag = false;
        WebViewActivity activity = this.helper.getActivity();
        int success = json.optInt("all");
        if (activity != null && !activity.isFinishing()) {
            if (success != 0) {
                activity.setResult(Activity.RESULT_OK);
            }
            activity.finish();
            flag = true;
        }
        return flag;
    }

    /**
     * info must be a JSON object string; on a parse failure or a missing activity, no menu is set,
     * no acknowledgement is sent, and false is returned.
     */
    private boolean handleSetMenu(JSONObject json) {
        Logger.info(tag, "js call method: handleSetMenu");
        String info = json.optString("info");
        try {
            JSONObject jo = new JSONObject(info);
            WebViewActivity activity = this.helper.getActivity();
            if (activity != null) {
                activity.setMenu(jo);
                sendCallback(json);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends a refresh broadcast with false and no payload, and always reports success.
     */
    private boolean handleRefresh(JSONObject json) {
        Logger.info(tag, "js call method: handleRefresh");
        this.helper.getActivity().sendRefreshBoradcast(false, null);
        return true;
    }

    /**
     * Differs from handleRefresh only in passing true to sendRefreshBoradcast.
     */
    private boolean handleRefreshAndFinish(JSONObject json) {
        Logger.info(tag, "js call method: handleRefreshandfinish");
        this.helper.getActivity().sendRefreshBoradcast(true, null);
        return true;
    }

    /**
     * Stores the data string in the activity's mH5CacheData, replacing any earlier value. A
     * missing data parameter stores an empty string.
     */
    private boolean handleSetBufferData(JSONObject json) {
        Logger.info(tag, "js call method: handleSetBufferData");
        this.helper.getActivity().mH5CacheData = json.optString("data");
        return true;
    }

    /**
     * The title is passed on even when missing, in which case it is an empty string; the page is
     * then acknowledged.
     */
    private boolean handleSetTitle(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            String title = json.optString("title");
            Logger.info(tag, "js call method: handleSetTitle,title=" + title);
            this.helper.getActivity().setPageTitle(title);
            sendCallback(json);
            flag = true;
        }
        return flag;
    }

    /**
     * A missing url is passed on as an empty string before the acknowledgement.
     */
    private boolean handleSetShareUrl(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            String url = json.optString("url");
            Logger.info(tag, "js call method: handleSetShareUrl,url=" + url);
            this.helper.getActivity().setShareUrl(url);
            sendCallback(json);
            flag = true;
        }
        return flag;
    }

    /**
     * All three share fields are optional; missing ones reach setShareInfo as empty strings.
     */
    private boolean handleSetShareInfo(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            String name = json.optString("name");
            String description = json.optString("description");
            String image = json.optString("image");
            Logger.info(tag, "js call method: handleSetShareInfo, name = " + name + " description = " + description + " image = "
                    + image);
            this.helper.getActivity().setShareInfo(name, description, image);
            sendCallback(json);
            flag = true;
        }
        return flag;
    }

    /**
     * Opens EditMatchActivity for a result with request code 1. handleCallIM and
     * handleCreateChallenge use the same code, so a returning result cannot be told apart by code
     * alone.
     */
    private boolean handleUpdateMatch(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            String matchId = json.optString("matchid");
            if (!TextUtils.isEmpty(matchId)) {
                Logger.info(tag, "js call method: handleUpdateMatch, matchid) ) {:" + matchId);
                WebViewActivity activity = this.helper.getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, EditMatchActivity.class);
                    intent.putExtra("matchid", matchId);
                    activity.startActivityForResult(intent, 1);
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Requires a non-empty peer that differs from the current user's id, a live activity, and a
     * successful requireLogin. Only type 0 opens a chat; the user info is cached under the peer
     * before the chat screen starts. Any other type returns true without doing anything.
     */
    private boolean handleCallIM(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            String peer = json.optString("peer");
            String avatar = json.optString("avatar");
            String name = json.optString("name");
            int type = json.optInt("type");
            if (!TextUtils.isEmpty(peer) && !peer.equals(BaseApplication.getInstance().getId())) {
                Logger.info(tag, "js call method: handleCallIM, peer=" + peer);
                WebViewActivity activity = this.helper.getActivity();
                if (activity != null && PlayerManager.getInstance().requireLogin(activity, null)) {
                    flag = true;
                    if (type == 0) {
                        if (name != null && avatar != null) {
                            UserInfo2 userInfo = new UserInfo2();
                            userInfo.setAvatar(avatar);
                            userInfo.setGroup(false);
                            userInfo.setName(name);
                            userInfo.setPeer(peer);
                            ContactCache.getInstance().putUserInfo(peer, userInfo);
                        }
                        Intent intent = new Intent(activity, IMChatActivity.class);
                        intent.putExtra("conversation_name", name == null ? "" : name);
                        intent.putExtra("conversation_peer", peer);
                        intent.putExtra("conversation_type", 0);
                        activity.startActivityForResult(intent, 1);
                    }
                }
            }
        }
        return flag;
    }

    /**
     * type 0 sets open_type 1 and type 1 sets open_type 2. Any other type starts the screen with
     * no open_type extra. Returns true whenever the activity exists, even when requireLogin did
     * not pass and nothing opened.
     */
    private boolean handleCreateChallenge(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            int type = json.optInt("type");
            Logger.info(tag, "js call method: handleCallInvitation, type=" + type);
            WebViewActivity activity = this.helper.getActivity();
            if (activity != null) {
                if (PlayerManager.getInstance().requireLogin(activity, null)) {
                    Intent intent = new Intent(activity, CreateAppointMatchActivity.class);
                    if (type == 0) {
                        intent.putExtra("open_type", 1);
                    } else if (type == 1) {
                        intent.putExtra("open_type", 2);
                    }
                    activity.startActivityForResult(intent, 1);
                }
                flag = true;
            }
        }
        return flag;
    }

    /**
     * location is required, but the coordinates are not. A missing latitude or longitude is NaN
     * from optDouble and is passed to StadiumMapActivity as is.
     */
    private boolean handleCallMap(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            double latitude = json.optDouble("latitude");
            double longitude = json.optDouble("longitude");
            String location = json.optString("location");
            if (!TextUtils.isEmpty(location)) {
                Logger.info(tag, "js call method: handleCallMap, latitude:" + latitude + " longitude:" + longitude
                        + " location:" + location);
                Activity activity = this.helper.getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, StadiumMapActivity.class);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("name", location);
                    activity.startActivity(intent);
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Passes the callback name and serial on to gotoSelectStadium, so any reply to the page comes
     * from the activity after the selection, not from this method.
     */
    private boolean handleCallSelectStadium(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            String callback = json.optString("callback");
            String sn = json.optString("js_sn");
            int limitType = json.optInt("limit_type");
            String ladderid = json.optString("ladderid");
            Logger.info(tag, "js call method: handleCallSelectStadium, limit_type:" + limitType + " ladderid:" + ladderid);
            // limit type 1 requires a ladder id
            if (limitType != 1 || !TextUtils.isEmpty(ladderid)) {
                this.helper.getActivity().gotoSelectStadium(limitType, ladderid, callback, sn);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * The result of requireLogin is ignored. The command counts as handled whenever the activity
     * is alive.
     */
    private boolean handleCallLogin(JSONObject json) {
        Logger.info(tag, "js call method: handleCallLogin");
        WebViewActivity activity = this.helper.getActivity();
        boolean flag = false;
        if (activity != null) {
            PlayerManager.getInstance().requireLogin(activity, null);
            flag = true;
        }
        return flag;
    }

    /**
     * Both h and w must be positive; a missing value reads as 0 and rejects the call. The callback
     * name and the serial, held in the variable named callback, are passed on so showPickImg can
     * reply to the page later.
     */
    private boolean handleUploadImage(JSONObject json) {
        boolean flag = false;
        if (json != null) {
            final String path = json.optString("path");
            int h = json.optInt("h");
            int w = json.optInt("w");
            String callbackFuntion = json.optString("callback");
            String callback = json.optString("js_sn");
            if (h <= 0 || w <= 0) {
                return flag;
            }
            Logger.info(tag, "js call method: handelUploadImage, path:" + path + " h:" + h + " w:" + w);
            this.helper.getActivity().showPickImg(path, h, w, callbackFuntion, callback);
            flag = true;
        }
        return flag;
    }

    /**
     * Always returns true. FeedBackActivity opens only when requireLogin passes.
     */
    private boolean handleCallFeedBack(JSONObject json) {
        Logger.info(tag, "js call method: handelCallFeedBack");
        WebViewActivity activity = this.helper.getActivity();
        boolean flag = false;
        if (PlayerManager.getInstance().requireLogin(activity, null)) {
            Intent intent = new Intent(activity, FeedBackActivity.class);
            activity.startActivity(intent);
            flag = true;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * A flag of 0 disables pull-to-refresh and any other value enables it. A missing flag reads as
     * 0, so it also disables.
     */
    private boolean handleSetPullToRefresh(JSONObject json) {
        boolean flag = true;
        if (json != null) {
            int operar = json.optInt("flag");
            if (operar == 0) {
                helper.getView().setPullToRefreshEnabled(false);
            } else {
                helper.getView().setPullToRefreshEnabled(true);
            }
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Returns false only for a null object. Any other call returns true, even when info is not
     * valid JSON and nothing is sent.
     */
    private boolean handlePay(JSONObject json) {
        if (json != null) {
            final String callback = json.optString("callback");
            final String sn = json.optString("js_sn");
            String info = json.optString("info");
            try {
                // info supplies trade_id, pay_type, coupon_id and cash_fee. They are copied into
                // the PayManager fields, keeping the names used there, and the same values are
                // reused for the request below.
                JSONObject jo = new JSONObject(info);
                PayManager pm = new PayManager(this.helper.getActivity());
                pm.tradeNo = jo.optString("trade_id");
                pm.payType = jo.optInt("pay_type");
                pm.productName = jo.optString("coupon_id");
                pm.statusCode = jo.optInt("cash_fee");
                Logger.info(tag, "js call method: handlePay, mCost:" + pm.statusCode + " mTradeId:" + pm.tradeNo);
                // The listener receives the page's callback name and serial along with the
                // manager, so the payment outcome can be reported back to the page.
                PayResultListener resultListener = new PayResultListener(this, callback, sn, pm);
                pm.setCallback(resultListener);
                // The request carries the common base, sign and app parameters plus the trade
                // fields. coupon_id is added only when non-empty. A failure while filling it is
                // only printed, and the request is still sent with whatever was added.
                JSONObject param = new JSONObject();
                try {
                    CommonParams.putBaseParams(param);
                    CommonParams.putSignInfo(param);
                    CommonParams.putAppInfo(param);
                    param.put("trade_id", pm.tradeNo);
                    param.put("pay_type", pm.payType);
                    if (!TextUtils.isEmpty(pm.productName)) {
                        param.put("coupon_id", pm.productName);
                    }
                    param.put("cash_fee", pm.statusCode);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // tradePrepay gets the parameters as a JSON string, and its response callback
                // receives the bridge, manager, callback name, serial and listener, so later steps
                // can reach all of them.
                ZendezoApi.tradePrepay(param.toString(), new PayOrderResponseCallback(this, pm, callback, sn, resultListener));
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
                return true;
            }
        }
        return false;
    }
}
