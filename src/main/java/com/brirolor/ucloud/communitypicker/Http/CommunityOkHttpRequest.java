/*
 * Sends the community picker's two HTTP calls through OkGo, each sent with the session's access
 * token as a Bearer header and answered through the caller's callback: a paged, filtered GET of
 * communities and a PUT that makes one community the user's default.
 */
package com.brirolor.ucloud.communitypicker.Http;

import com.brirolor.global.Config;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.callback.AbsCallback;
import com.brirolor.global.okhttp.model.HttpParams;

public class CommunityOkHttpRequest {

    private static String dataCenter;
    /**
     * Must run before either request; until then dataCenter is null and the URLs start with the
     * text null.
     */
    public static void setServer(){
        dataCenter = Config.getServerUrl();
    }
    public static void queryCommunity(String Filter, int Page, int Limit, AbsCallback callback){
        String _url = dataCenter  + "api/ucenter-mobile/community";
        HttpParams params = new HttpParams();
        params.put("Filter",Filter);
        params.put("Page",Page);
        params.put("Limit",Limit);
        // The user centre knows the user by the access token of the login.
        OkGo.<String>get(_url).headers("Authorization", "Bearer " + UserSessionCache.get().getAccessToken()).params(params).execute(callback);
    }

    public static void bindCommunity(String communityId, AbsCallback callback){
        String _url = dataCenter + "api/ucenter-mobile/community/default/" + communityId;
        OkGo.<String>put(_url).headers("Authorization", "Bearer " + UserSessionCache.get().getAccessToken()).execute(callback);
    }
}
