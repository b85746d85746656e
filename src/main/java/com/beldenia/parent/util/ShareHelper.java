/*
 * Shows a bottom-anchored share sheet and sends a webpage link to the WeChat client, either to a
 * chat or to the timeline. The dialog and its click handlers are built once in the constructor;
 * show stores the link, title, description, app id and Base64 thumbnail in fields and opens the
 * dialog, and the click handler reads those fields later when wxShare runs. So show must be called
 * before any item can send the intended content. A click always dismisses the dialog; the two
 * share items then check that the WeChat package is installed, build the message with a thumbnail
 * from the Base64 text or a bundled drawable, reject thumbnails over 32768 bytes or characters,
 * choose the scene from the item's position and send the request.
 */
package com.beldenia.parent.util;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.beldenia.parent.R;
import com.beldenia.parent.wxapi.WxUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareHelper {
    /**
     * Created once in the constructor and reused for every show call.
     */
    private Dialog dialog;
    private Context context;
    /**
     * Share fields below are overwritten on each show call and read only when an item is clicked.
     */
    private String base64Img;
    private String title;
    private String description;
    private String url;
    private String appId;
    private static final String baseImg = "iVBORw0KGgoAAAANSUhEUgAAAIQAAACECAYAAABRRIOnAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyZpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDIxIDc5LjE1NTc3MiwgMjAxNC8wMS8xMy0xOTo0NDowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIDIwMTQgKFdpbmRvd3MpIiB4bXBNTTpJbnN0YW5jZUlEPSJ4bXAuaWlkOjQyNzk1MjE3MjgxOTExRThCMEVGQjg5OURGMDU2QzEwIiB4bXBNTTpEb2N1bWVudElEPSJ4bXAuZGlkOjQyNzk1MjE4MjgxOTExRThCMEVGQjg5OURGMDU2QzEwIj4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6NDI3OTUyMTUyODE5MTFFOEIwRUZCODk5REYwNTZDMTAiIHN0UmVmOmRvY3VtZW50SUQ9InhtcC5kaWQ6NDI3OTUyMTYyODE5MTFFOEIwRUZCODk5REYwNTZDMTAiLz4gPC9yZGY6RGVzY3JpcHRpb24+IDwvcmRmOlJERj4gPC94OnhtcG1ldGE+IDw/eHBhY2tldCBlbmQ9InIiPz6460CeAAAPK0lEQVR42uxdCXhN1xZekZuQiQxiKImESkyttpQ+1FAtEY+qKko/TaU8fZ48z1TTa3UIRegTtJWXT9GiVUOpJyE1VJXqoChRQkxRlVlmGd9e5+5bdx6Se+7e52b/vt/HvTc5++z1373XXmfttV1Gr+oGTgpXwvaEHQjbEQYTtiJsShhA2YhQRehDf6aQsJKwjDCHMpvwFuENwnTCC4RphFXO2GkqJ7qXMMJehH0IHyHsTA1uC3y0/t3SzOdQMOcJTxMeIzxOeEkIgi38CZ8hjKBs4cBro9C6UUbT1zIJUwiTCA8QZglByA8c5kcSjiHsT6cFXtCMcDwlTidHCD8n3EmnHkWggULaiCPAdsLbhAmEAzkTgzH/ZSBt623a9ggl9DfPDcT5fDrhFToMP0/opsBR2I22PYney3Q9X0UIwgICCZdSr/59whAncnxD6D1lEC6j9yoEYcZJjKVLuzmEvuC8aEw4m95rLL13IQgtx3YaHU7nE3pD/YE3vWfNVKKq74J4mvAMYbyTjwiW4EunkjO0T+qdIHCI/Jiu1zuBgAadaJ9sYDWNsBDEMMJUwihCF6EBA2CfvAzqEPlwZxaEJ+EHhLsJmwu7WwQGur6kfebpbILA5wwnCV8To4LNo8VrtO/CnEUQOOz9SNhF2LfW6EL78FmlC2IeHfYaC5vaJXaxiy5TFScIDNcmEi4WU4Tdp5BY2rduShGEB1VytLCfbIimfezBuyAw8raPcKiwmewYSvvah1dBoBj2gzpPQcAxwL5Otqco7CUITxpf6CVs5HD0on3vyYsg0Ln5gvApYRtmGEBt4M6DIFYRRgqbMEcktQVTQcwFdSRNgA9MoTZhIogRNM4gwBcWU9s4VBAYV98AIujEI1yobcIcJQj0ZncQNhF9zy3QNjtrs/KojSDiQDyoUgI6U1vJKohh1HERUI6TOUwuQWBKV6LwGxTnTySCDel4tghiJaizeASUhWbUdnYVBGYCTxB9q1hMACuzua0RBIamV4upQj6Et+wKLXyD5J46VoMVORTWbAzBSGQHYTb7w8+rKUweuBAeC+kj/T8142dYm/ImZBf+IcflOlBbxptVjoUKMn6g3lXkJ8xnXzzZIRJe6TcLvBrqZhfeuZsBc7e+BCXlRXJcNh/U1XRyTX3AtfOQB8z9gn8TDhLmsx98PQNg2uBYGNE9CtxVDQ3e927UGMory+DCrVNyXB4LnWDtikO18SFwZ3KMMKH90DtsMKx46Qvo3rav2c89FNRDzmbEgJld5+Z8iFlQvzbeyoYmnv7w6oC50KOdYcrI5T/OQUFZ/p9+BMKrkaxJ6t7Utq/bMkLgD00Wpqw7eoUNghXjtxmIobqmGnb+uB7e2B4tlxNpDpNNfdlNjRB/g/q9G7vuo4KHP0zsPweeaG+4/EcBrD3wBqTK4ydY5cqAOqwdZ40gcNT4hzBp7fHEgwNh4oDXJVHo4+TlQ7Du4LtQfK+AdTPRxhjBrLYkCFxVhAiz2g4fD1+Y2G+ONE3o415FKWw4GgeHzu/mpbltqK2TLQniVWFa29Gj3QDiOM6THEh9pGdegNX7F8Lvedd5a/arlgSBdSCHCfPa4LKTFcErZFToEx5h8F4N+bP31Kfw2YkPoLKqgsfmo62x1HO2KUE8B3ZI5a4vwHjCpKcWSMEmfeQVZ0uO4683f+D5Ftypzf9rShBjhJktA8PNUf1mQd8Oxncf/JR+lDiO70BBaZ4SbmeMKUGgzAfw2mr8FnYJ6gGhgeHwgH8IBPq0BHdVIzJkO74GqJtrQ6Nh54qqctj07fuQcna7NF0oBP2p7XP0BTEYOCsX3MjNE/p1/KvEts07ggvHT+Bv5FyGVcnzISMnXWkDniu1/RZ9QUTw0kKVqxtEdn0Rhnd/GXwa8Z/cfbc0F+Z/NkEaIRSKCGOC4OKpZlBAO5gesQRaB7RVTG9WVJYrWQw6ttcIIhw4qAzXLbQv/HPIYmioMn3uCeYLZOSmQ35xDpSWF0NVTZWdrv0ktPa/L8Kcokw4djHJ6Ge7Bj8BIYHhzuQno+1xY88ljSCYb+PHJdyMyOXg2sDQjbl85zwcSd0Dp65+KxlKDgR4N9cRRFbB77Dlu9VGP+vh7uVsgkD01hZEb5YtadM0DGIiFhuIAR21T4+tgjPXT4i1rmME8bFGEI8wc3EbqGDa4HcMpolvf9snPQRS+NysJDyi8SHwa8ms3vTALs9JjqQ2TqSlwNoDbyppLe8M6CR9P8lfD4IM1cysgYtLAxjRLUrnNcwVwCifEIPDgRoIQ0EwS7FHbz3AR3dxs/1kAlk9lAjzsIEkiBBWV38stI/O/3EZeexisjALO4SgIEJZXT28pa4v++vNk8KJZItQFEQQiyuj//CAXxud165m/iZMwhZBKAgmJ7d4unsZPDGUK+gkYDX8URBMtvhjtE8fMm1fE7AegSiIABZXNpZSZu4ZhoBDEICCYGKF4nuFBrGGxh7+wiSMYxEoCCYn8+FqIq8oS9ejUdAjbyeFFKlkdg51ut6qonPr7sIkbOHN9CBXjDtoo3mT1lI1FQF2QEEUsrr4D1cOQ1W1boLLqJ5ijzFDFKEgqlldPbcoE34kotDGw8E9pSegAkxQhYIoY9mCL35IkLbGa8PU/kgB2VGKgshh2QJMW9/3yxad1zDrOiYiFiY8OUPEJhyLHBQE83jx1hNrpUoq2sA9GEMfHQfxUbth+GMTjG6iFbA7sjBjKpd1KzBqufSrf8FboxINHnjhjq3xfWJgXJ9pcCM7Dc5n/AS3cq/BH3czoOReofTIvNoOmde4KUgb7ip3suppZfSznkbC7k6CXBTETR5agvsg39oxGWYPWwkPNu9s8D6OGJiMi3QE2jbrBPEv765vI8RNnDKu8tKa/JIcWLR9Euw7vRVqaqpBwOG4ioK4xlOLMKS98egKWLAtCk5dO6aI3Eo/r0AY0f0VKcdD4biGd3CRx5ZduZMKS/dMhxmfjILkM9ukmAWvwP0kL/aaCgufWwsB3oo+MCANfYg0XH8Co8xrS8AyPB9/s0xiS99gmD9iDTRrfL/67tkb38PB818a/VnM6A5tdj+HGDOyvvx5Q53b5EtWPC/0nCJVj9FGl9aPw9JxWyHh4LtSFFZpMQgcHFAQ6KKnEnbjvcW3829AWYVuRjauNr5P+9ro57GMgHbCaF5JtsnP2ooT5PdMfmoBdG/bT+d13K0+c+hy+PrcTth0dCXcqyxTiiBQA1WaSe+08Kdsw92SXFi+dyasOfCG0RKDT3cZCUvGfgIhgWFKuSVJAxpBfKeUVuPWe56AWw5nfjpa2oisj1b+ofDu6A1SgM2F/+NGvtMWxHHFCILDNH0sMIaBtQ9SFkmZYNpwc3WXQvDzno03WpyMIxzXFgSuNO6IiaBu+ObCXpi1eQycvm74/era5i+wbPxWeDSkN49Nv6NZbWovnFOESesOXB4v2R0DH339tkEWOZY6fn34f6QKdjhycIQ/ba8tiCRhTvvhcOoeabTQr22BvsSQrmNh8ZiNPJVNSjImiP10CSpgJ+QU3pFGi4RDsdJDOG0EN20PS8Z8AoMeGsXa4ayitjcQBOZFHOG9k11clHU4IIbeD57bBbM3jzWoaos716IHzIW+HYfqvO7gMshHQCsnRj/4/jnvHeyh0EfPWYW3IXbXVEg8vMSg3IF+EtDNnCuObJqOzfUFsYtQbL+WcbRI+XUHzNkyVsrrMAZMJ0w+47DvZQW1uUlBYFX0r4Tp5EVmwe/wzs7XYP2RZdI5Gn9O5tVVUl0tPE7BQdgDWpXwEcbOy8DDw58XZpN/tNh/dpsUsxjZIxryi7Ph6IX/wa28a45sRqL+C8YEcQDUORIhwmzyAwuxfpjyFotLX6e2BnNThjSNEa5xhs52EceVm8MaMLInx1SKzzpQHwvMPVo0aW3yvWYmkmQFJNt+ZOwNU4LAmGuCEu7soeCeBgeZ4Mgw8vGJ0MpPzHomkEBtDNb4EBqsIPw7cHa6r/7jbzT+1EFvw7jeMVBeeY/GKjyhsYfh+fXlFWVCCmohrDD1prmsUExijOftbkwtyfy8mkr7KJDGxGDuZ+sZVoOZzVmW0oRX8OZLJJ3eWquciMKyu3AodXd9FwPaMs7cBywJAnd1vcnTHeE6PT55gUFupTngiTdxe2dCYWl+fRfEIrCwU89l9CqLubVuhGeBYQlk41NEIPQOGwQtfINNPvCqrq6Cm7npcPzSfigqK6jvYsByPQ+DOlxtEipr/DjCaTSIwc3CPq84C/b+sll4BNahhtrQ4mNUa7caYe76JtGvisUmakOwlyAQM4CD0gECNiOT2g7sLQh0RibR4UdAOZgENpR8sHV3Kj4u/Uj0sWLwIbUZyCUIxCzC86KvuUcqtRXILQgMAIzE5b3oc25xl9qoxBGCQFwijBL+BLdLzIlQyzIPdalwgXvw54v+5w5ok521/eG6ljx5DxTymLyeIJHaBFgJAoERMLHriz3QBlPr+kvsIQh89DiK8LCwCTMcpjYo50EQmpXHcFBQWQEnAvb5s7VZUcgpCARm4gwGBWwHdCJgX0eAHU80sHcdPRRFpPApHOYzRIKdj7eQo7BiKR3C1gubyYb1tI9L7f2L5aq0ic/dowkXgghe2RM1tE+jwYrcBp4EoUEsIZ6GUiBsWWdgHz5P+1Q2OKIWL2a2Pk54Tti01sAHVT1Ab6e2UgWBwGcfPUG9I0zANqyjXyiHlKB2ZLVuXCdPoc6QyLyyjEzaV1PsFWPgTRAaYMJGJ8KNwuYmsZH20R5HX5hVPX+saRRF+AydHwXu+wqDaN8wOQuN9QEPmAmMJ7fOBIXsNpcJeO+Y3fQoMK4XysOJH5WEKwnbgfrRbVE9EkIRvWe8d9w2yby+F09HwGBm8DxCrOa53MljFwX0HtvRe87lpWE8ngmURTiHMIhwNqhL3zgLrtN7CqL3yN1qqwHn36I4OmLgQxxMC6tQoAg0pf8i6b3E8Tz6qRTQoVgHKYmyKajDty8Q9id05bTNWC74G8JthDtAr/Qfz1Ap7NuGHbuOMpAu0YbQ5Svr088y6QoBhXuATn2KgwqUC+zwzZSIcEI8jKIXXb5hYEeug8PLaMzgF1BnLOFpNBfBCaAC58FFyvVa99aesCP15tGRw5J1AVpsSIgHV2gKaBfTpR8Wq8rRYgaoT0DGItRYlyiNLpedDv8XYAAOrvyp5x7SWQAAAABJRU5ErkJggg==";

    public ShareHelper(Context context){
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        // Window gravity, animation and full-width layout are applied to this one dialog window,
        // so the sheet slides in along the bottom edge.
        dialog = new Dialog(context, R.style.keyboard_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        View view = View.inflate(context, R.layout.custom_dialog_share, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
        TextView tv_moments = (TextView) view.findViewById(R.id.tv_moments);
        // Positions map to actions: -1 only closes the dialog, 0 shares to a chat, 1 shares to the
        // timeline; only these three values are wired from this dialog.
        onItemClick(tv_cancel,-1);
        onItemClick(tv_wechat, 0);
        onItemClick(tv_moments, 1);
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(String appId,String url ,String title, String description, String base64Img) {
        this.appId = appId;
        this.url = url;
        this.title=title;
        this.description=description;
        this.base64Img=base64Img;
        // dialog is assigned in the constructor, so this check passes for any constructed
        // instance.
        if (dialog != null) {
            dialog.show();
        }
    }

    private void onItemClick(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before anything else so the sheet closes even when sharing is aborted
                // by a toast or an early return.
                dialog.dismiss();
                if (position != -1) {
                    // Package lookup through isInstallApp; without the client installed no request
                    // is built and only a toast is shown.
                    if (isInstallApp("com.tencent.mm")) {
                        wxShare(position);
                    } else {
                        Toast.makeText(context, "您的设备里未安装微信客户端!", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
    }

    private void wxShare(int position) {
        // A fresh API object is created and registered on every share rather than kept between
        // clicks.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context,null);
        // Used when show received a null or empty app id.
        String app_id = "YOUR_WECHAT_APP_ID";
        if(!TextUtils.isEmpty(appId)){
            app_id = appId;
        }
        // Registration with the chosen id has to happen before sendReq on the same object.
        wxapi.registerApp(app_id);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // A non-empty Base64 string takes priority; the bundled drawable is only the fallback for
        // null or empty input.
        if(!TextUtils.isEmpty(base64Img)){
            Utility.DebugMsg("----图片内容大小----" + base64Img.length());
            // This first check is on the Base64 text length, before decoding; a 40000-character
            // string stops here with a toast and nothing is sent.
            if (base64Img.length() > 32768) {
                Toast.makeText(context, "分享图片内容大小不能超过32KB", Toast.LENGTH_LONG).show();
                return;
            }
            // If decoding fails, the message is still sent, just without a thumbnail. The
            // re-encoded bytes can outgrow the Base64 text, so the 32768 limit is checked on them
            // too, as for the bundled icon below.
            Bitmap thumb = stringtoBitmap(base64Img);
            if(thumb != null){
                msg.thumbData = WxUtil.bmpToByteArray(thumb, true);
                if(msg.thumbData != null && msg.thumbData.length > 32768){
                    Toast.makeText(context, "分享图片内容大小不能超过32KB", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }else {
            // decodeResource can return null, in which case the message goes out without
            // thumbData.
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_wxshare);
            if(null != thumb){
                msg.thumbData = WxUtil.bmpToByteArray(thumb, true);
                if(msg.thumbData != null && msg.thumbData.length > 32768){
                    Toast.makeText(context, "分享图片内容大小不能超过32KB", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        // Transaction id is "webpage" followed by the current milliseconds, giving each request a
        // distinct tag.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;

        // A position outside 0 to 2 leaves scene at the request's default value; the dialog itself
        // only passes 0 or 1 here.
        if(position == 0){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else if(position == 1){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }else if(position == 2){
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        }

        wxapi.sendReq(req);
    }

    /**
     * With type "webpage" and a clock reading of 1234 ms the result is "webpage1234"; a null type
     * yields just the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * getPackageInfo throws when the package is missing; that exception is caught and the method
     * returns the initial false, so not-installed and lookup failure look the same to callers.
     */
    private boolean isInstallApp(String pkgName) {
        boolean isInstallApp = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            if (packageInfo != null) {
                isInstallApp = true;

            } else {
                isInstallApp = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInstallApp;
    }

    /**
     * Returns null in two ways: Base64.decode throws on malformed input, which is caught and
     * printed, and decodeByteArray returns null for bytes that are not a decodable image.
     */
    private Bitmap stringtoBitmap( String string ){
        Bitmap bitmap = null ;
        try {

            byte[] bitmapArray;

            bitmapArray = Base64.decode(string, Base64.DEFAULT);

            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

        }catch(Exception e){

            e.printStackTrace();

        }

        return bitmap;
    }
}
