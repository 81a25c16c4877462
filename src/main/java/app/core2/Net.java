/*
 * Declares sending an HttpRequest together with a listener that receives either a response or a
 * failure, and checking whether a URL can be opened. HttpRequest carries the url, body, headers,
 * status, result and result stream. It is Pool.Poolable, and reset() clears url, body, headers,
 * status, result, stream and timestamp and sets valid back to true, so a pooled instance can be
 * filled again.
 */
package app.core2;

import Digits.Pool;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public interface Net {

   void sendRequest(HttpRequest httpRequest, HttpResponseListener httpResponseListener);

   boolean canOpenUrl(String url);

   public interface HttpResponseListener {

      void handleResponse(HttpResponse httpResponse);

      void handleFailure(Throwable throwable);
   }

   public interface HttpResponse {

      String getContent();
   }

   public static class HttpRequest implements Pool.Poolable {

      private int status = 0;
      private String url;
      private String body;
      private String result;
      private InputStream resultStream;
      private Map<String, String> headers;
      private long timestamp;
      private boolean valid = true;
      private boolean cancelled = false;

      /**
       * The headers map is created once per instance. Afterwards it is only cleared, so getHeaders
       * always returns this same live map, and callers can add headers through it.
       */
      public HttpRequest() {
         this.headers = new HashMap();
      }

      public HttpRequest(String url) {
         // Runs the no-arg constructor first so headers exists before url is set.
         this();
         this.url = url;
      }

      @Override
      public void reset() {
         this.url = null;
         this.body = null;
         // Clearing instead of replacing keeps any reference obtained from getHeaders pointing at
         // the map this request uses.
         this.headers.clear();
         this.status = 0;
         this.result = null;
         this.resultStream = null;
         this.timestamp = 0L;
         this.valid = true;
      }

      public String getBody() {
         return this.body;
      }

      public String getResult() {
         return this.result;
      }

      public InputStream getResultStream() {
         return this.resultStream;
      }

      public boolean isValid() {
         return this.valid;
      }

      public Map<String, String> getHeaders() {
         return this.headers;
      }

      public String getUrl() {
         return this.url;
      }

      public int getStatus() {
         return this.status;
      }

      public void setBody(String b) {
         this.body = b;
      }
   }
}
