/*
 * Posts form-encoded requests to the game server and hands each result to a SendListener
 * asynchronously. Each public method fills a form for one server path and passes it to the private
 * Send, which picks the base URL, builds a client and enqueues the call.
 */
package com.example.bodymnq.net;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.Unit;
import com.example.bodymnq.attrs.AttrsUnit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Send {
    /**
     * Posts to the "body" path. The type value selects the request kind: CheckVersion uses 0 for
     * version info, 1 for a table's id/md5 list and 2 for table rows. The data field carries the
     * payload.
     */
    public static void SendMessage(int type,String message,SendListener sendListener){
        FormBody.Builder build = new FormBody.Builder();
        build.add("type",""+type);
        build.add("data",message);
        Send(build,"body",sendListener);
    }

    public static void GetServiceTime(SendListener sendListener){
        FormBody.Builder build = new FormBody.Builder();
        build.add("id","1");
        Send(build,"time",sendListener);
    }

    public static void SendData(String data,String id,SendListener listener){
        FormBody.Builder build = new FormBody.Builder();
        build.add("data",data);
        build.add("id",id);
        build.add("device",MyApp.device);
        build.add("cmt_all",""+ AttrsUnit.ZDLCom(MyApp.playerAttack));
        Send(build,"pd",listener);
    }

    public static void GetData(String id,SendListener listener){
        FormBody.Builder build = new FormBody.Builder();
        build.add("id",id);
        Send(build,"gd",listener);
    }

    public static void GetIco(String type,String id,SendListener listener){
        FormBody.Builder build = new FormBody.Builder();
        build.add("type",type);
        build.add("id",id);
        Send(build,"res",listener);
    }

    /**
     * Fire-and-forget: the response is closed unread and failures are ignored, so callers never
     * learn the outcome. SendLoginInfo works the same way.
     */
    public static void SetName(String id,String name){
        FormBody.Builder build = new FormBody.Builder();
        build.add("id",id);
        build.add("name",name);
        Send(build, "stn", new SendListener() {
            @Override
            public void onSuccess(Response response) {
                response.close();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    public static void SendLoginInfo(String id){
        FormBody.Builder build = new FormBody.Builder();
        build.add("id",id);
        build.add("device",MyApp.device);
        Send(build, "lg", new SendListener() {
            @Override
            public void onSuccess(Response response) {
                response.close();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    public static void CheckName(String name,SendListener listener){
        FormBody.Builder build = new FormBody.Builder();
        build.add("name",name);
        Send(build,"ckn",listener);
    }

    /**
     * Builds a new OkHttpClient for every call, with 20 s connect, 90 s read and 30 s write
     * timeouts.
     */
    private static void Send(FormBody.Builder build,String path,SendListener sendListener){
        OkHttpClient client=new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(90,TimeUnit.SECONDS)
                .writeTimeout(30,TimeUnit.SECONDS)
                .build();
        String URL = "http://";
        if(Unit.IsDebug)
            URL+="192.168.3.41:11000/";
        else
            URL+="203.0.113.37:11000/";
        // The system property bodymnq.server, when set, replaces the whole base URL. The path is
        // appended directly, so the value must end with "/".
        URL = System.getProperty("bodymnq.server", URL);
        URL+=path;
        Request request=null;
        // A null builder makes a GET, but every caller here passes a form, so these requests are
        // POSTs.
        if(build!=null)
            request = new Request.Builder()
                    .url(URL)//请求接口。如果需要传参拼接到接口后面。
                    .post(build.build())//传参数
                    .build();
        else
            request = new Request.Builder()
                    .url(URL)//请求接口。如果需要传参拼接到接口后面。
                    .get()
                    .build();
        Call call = client.newCall(request);
        // enqueue returns at once, and both callbacks run on an OkHttp worker thread rather than
        // the caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendListener.onFailed();
            }

            // Any HTTP reply, including error statuses, goes to onSuccess; onFailed covers only
            // transport failures such as timeouts. The listener owns the Response and must consume
            // or close it.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                sendListener.onSuccess(response);
            }
        });
    }
}
