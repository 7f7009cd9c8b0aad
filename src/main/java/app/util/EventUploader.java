/*
 * Collects event records in a queue and sends them in batches from a background thread. Every 30
 * seconds the worker drains the whole queue into a JSON array and starts one tracking request with
 * it as the "data" parameter. The worker stops for good when it wakes and finds no queue or an
 * empty one. enqueue creates the queue lazily on first use. isIdle reports whether the loop has
 * ended.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;

import com.quatetia.sdk.network.HttpRequestFactory;

public class EventUploader {

    public LinkedBlockingQueue queue;
    public boolean running = false;
    /**
     * Created when the object is constructed but not started; startNew starts it.
     */
    public final Thread worker = createWorker();

    public static EventUploader startNew() {
        EventUploader eventUploader = new EventUploader();
        eventUploader.worker.start();
        return eventUploader;
    }

    public Thread createWorker() {
        return new Thread () {
            @Override
            public void run() {
                running = true;
                while (running) {
                    try {
                        // An interrupt only cuts the wait short; the queue is checked either way.
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                    }

                    if (queue == null) {
                        running = false;
                        continue;
                    }
                    synchronized (queue) {
                        if (queue != null && queue.size() > 0) {
                            JSONArray jsonArray = new JSONArray();
                            EventRecord eventRecord;
                            // Polls until null, so everything queued at this moment goes out in a
                            // single request.
                            while ((eventRecord = (EventRecord) queue.poll()) != null) {
                                jsonArray.put(eventRecord.toJson());
                            }

                            Map<String, String> params = new HashMap<>();
                            params.put("data", jsonArray.toString());
                            HttpRequestFactory.trackingEventRequest("cdn", params).start();

                        } else {
                            // An empty queue ends the loop and the thread, after which isIdle
                            // returns true.
                            running = false;
                        }
                    }
                }
            }
        };
    }

    public void enqueue(EventRecord eventRecord) {
        if (queue == null) {
            queue = new LinkedBlockingQueue();
        }
        synchronized (queue) {
            queue.offer(eventRecord);
        }
    }

    public boolean isIdle() {
        return !running;
    }

}
