/*
 * Provides a lazily created OkHttp client whose host lookups go through DNS over HTTPS. Three
 * resolvers are queried via ParallelDns. The constructor builds a cached, logging base client, and
 * the resolvers use that client for their own queries. It then derives the final client with the
 * parallel resolver and an event listener that logs call and DNS timing. postForm sends a string
 * Base64-encoded under a random form field name and Base64-decodes the reply.
 */
package app.util;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.dnsoverhttps.DnsOverHttps;

/**
 * DNS over HTTPS
 */
public class DnsClient {

    /**
     * Stays null if the constructor throws; postForm then fails inside its try and returns the
     * exception message.
     */
    public OkHttpClient client;
    public static DnsClient instance;
    /**
     * Everything is built inside one try: any failure, including a bootstrap address lookup,
     * leaves client null and is only logged.
     */
    public DnsClient(){
        try {
            File cacheDir = new File(ActivityTracker.getAppContext().getCacheDir(), "okhttp_dns_cache");
            int cacheSize = 10 * 1024 * 1024; // 设置缓存文件的最大大小为 10 MB
            Cache cache = new Cache(cacheDir, cacheSize);

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .cache(cache)
                    .connectTimeout(60, TimeUnit.SECONDS) // 设置连接超时时间
                    .writeTimeout(60, TimeUnit.SECONDS) // 设置写入超时时间
                    .readTimeout(60, TimeUnit.SECONDS) // 设置读取超时时间
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Elapsed nanoseconds divided by 1e6 give milliseconds; for example,
                            // 12,345,678 ns is logged as 12.3ms.
                            long t1 = System.nanoTime();
                            Request request = chain.request();
                            LogUtil.logLong("DNS over HTTPS请求: "+request.url());
                            Response response = chain.proceed(request);
                            long t2 = System.nanoTime();
                            LogUtil.logLong(String.format(Locale.CHINA,"Received response for %s in %.1fms%n", request.url(), (t2 - t1) / 1e6d));
                            return response;
                        }
                    })
                    .build();


            // Fixed bootstrap addresses let the resolver's own host name be reached without system
            // DNS; post(true) sends each query as a POST.
            DnsOverHttps aliDns = new DnsOverHttps.Builder()
                    .client(okHttpClient)
                    .url(HttpUrl.get("https://dns.alidns.com/dns-query"))
                    .bootstrapDnsHosts(
                            InetAddress.getByName("223.5.5.5")
                    )
                    .post(true)
                    .build();


            DnsOverHttps cloudflareDns = new DnsOverHttps.Builder()
                    .client(okHttpClient)
                    .url(HttpUrl.get("https://cloudflare-dns.com/dns-query"))
                    .bootstrapDnsHosts(
                            InetAddress.getByName("1.1.1.1"),
                            InetAddress.getByName("1.0.0.1")
                    )
                    .post(true)
                    .build();

            //google的dns获取
            DnsOverHttps googleDns = new DnsOverHttps.Builder()
                    .client(okHttpClient)
                    .url(HttpUrl.get("https://dns.google/dns-query"))
                    .bootstrapDnsHosts(
                            InetAddress.getByName("8.8.4.4"),
                            InetAddress.getByName("8.8.8.8")
                    )
                    .post(true)
                    .build();


            LogUtil.logLong("DNS over HTTPS配置成功: cloudflare-dns.com");
            // Three threads match the three resolvers handed to ParallelDns.
            ExecutorService executorService = Executors.newFixedThreadPool(3);
            // newBuilder keeps the cache, timeouts and interceptor of the base client. The
            // resolvers still use that base client, so their own lookups never go back through
            // ParallelDns.
            client = okHttpClient.newBuilder()
                    .dns(new ParallelDns(executorService, cloudflareDns, aliDns,googleDns))
                    .eventListener(new EventListener() {
                        @Override
                        public void callEnd(Call call) {
                            super.callEnd(call);
                            LogUtil.logLong("HTTP请求结束: "+call.request().url());
                        }
                        @Override
                        public void callStart(Call call) {
                            super.callStart(call);
                            LogUtil.logLong("HTTP请求开始: "+call.request().url());
                        }

                        @Override
                        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
                            super.dnsEnd(call, domainName, inetAddressList);
                            if(inetAddressList.size() > 0){
                                LogUtil.logLong("dns end:"+domainName+"::::"+inetAddressList.get(0).getAddress());
                            }else{
                                LogUtil.logLong("dns end:"+domainName);
                            }
                        }

                        @Override
                        public void dnsStart(Call call, String domainName) {
                            super.dnsStart(call, domainName);
                            LogUtil.logLong("dns start:"+domainName);
                        }
                    })
                    .build();

        } catch (Exception e) {
            LogUtil.logLong("dns失败");
            e.printStackTrace();
        }
    }


    public static DnsClient getInstance() {
        if (null == instance) {
            synchronized (DnsClient.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two clients.
                if (null == instance) {
                    instance = new DnsClient();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public String postForm(String url,String data){
        String result = null;
        try {
            // getBytes() uses the platform default charset, and the encoded text becomes the value
            // of a single form field whose name changes on every call.
            String encodedData = Base64.encodeToString(data.getBytes(),Base64.DEFAULT);
            FormBody body = new FormBody.Builder()
                    .add(randomString(),encodedData)
                    .build();
            Request request = new Request.Builder().url(url).post(body).build();
            // execute() blocks until the response arrives, so this must not run on Android's main
            // thread, where network access throws.
            Response response = client.newCall(request).execute();
            LogUtil.logLong("response2: "+response.code());
            if(response.body() != null){
                result = response.body().string();
                LogUtil.logLong("response: "+result);
                // If decoding throws after the body was read, the catch keeps the raw body as the
                // result instead of the exception message.
                result = new String(Base64.decode(result,Base64.DEFAULT));
            }
        } catch (Exception e) {
            if(result == null){
                result = e.getMessage();
            }

            e.printStackTrace();
        }
        return result;
    }

    /**
     * 使用随机长度（1-16）的随机字母和数字组成字符串
     */
    public static String randomString(){
        // nextInt(16) gives 0 to 15, so the length is 1 to 16; each character is picked from the
        // 62 digits and letters below.
        Random random = new Random();
        int stringLength = random.nextInt(16)+1;
        StringBuilder builder = new StringBuilder();
        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < stringLength; i++) {
            int index = random.nextInt(chars.length());
            builder.append(chars.charAt(index));
        }
        return builder.toString();
    }
}
