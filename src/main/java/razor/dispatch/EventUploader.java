/*
 * Enriches analytics events and uploads them over HTTP with retries. Callers reach `sendEvent`,
 * `sendDeviceEvent` or `resendEvent`, which only hand the event to the dispatcher. The dispatcher
 * calls back `onEvent`, registered in the constructor, on its own thread. `onEvent` stamps app
 * identity, time and page-navigation state depending on the event type, then drops filtered events
 * and BACK events. It submits the rest as a `SendTask` to the executor. The task stores the JSON
 * payload, posts it, deletes it on success, and reschedules itself with a growing delay until
 * `maxRetry` retries are spent.
 */
package razor.dispatch;

import android.text.TextUtils;

import app.device.TimeUtils;
import app.log.LogUtil;
import razor.net.HttpClient;
import razor.net.HttpResponse;

import java.util.LinkedList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import razor.event.AppEvent;
import razor.event.DeviceEvent;
import razor.event.LogEvent;

public class EventUploader implements EventSender, EventListener {

    public EventStore store;

    public HttpClient httpClient;

    public ScheduledExecutorService executorService;

    public ServerConfig config;

    /**
     * Starts empty. An event is dropped if any filter's `accept` returns true for it.
     */
    public LinkedList<EventFilter> filters;

    public EventDispatcher dispatcher;

    public AppEvent appEvent;

    /**
     * Action name of the most recent PAGE event, used to build the BACK action name.
     */
    public String lastAction;

    /**
     * Timestamp taken when the latest PAGE event arrived, copied into later events as opentime.
     */
    public String openTime;

    /**
     * Copied into each enriched event as from_action. START sets it to its own action name, and
     * BACK sets it to lastAction plus ".back".
     */
    public String currentAction;

    /**
     * Number of retries after the first failed send, so each event gets at most `maxRetry` + 1
     * attempts.
     */
    public int maxRetry;

    public EventUploader(final EventStore store, final ScheduledExecutorService executorService,
            final HttpClient httpClient, final AppEvent appEvent, final ServerConfig config,
            final EventDispatcher dispatcher, final int maxRetry) {
        this.store = store;
        this.httpClient = httpClient;
        this.executorService = executorService;
        this.appEvent = appEvent;
        this.config = config;
        this.dispatcher = dispatcher;
        this.maxRetry = maxRetry;
        this.filters = new LinkedList<EventFilter>();
        // Registering here makes every dispatched event come back through `onEvent`, and the
        // constructor must finish wiring fields before that.
        this.dispatcher.register(this);
    }

    /**
     * Goes through the same enrichment as a new event, so time and action fields are overwritten
     * again.
     */
    @Override
    public void resendEvent(final LogEvent razorEvent) {
        this.dispatcher.dispatch(razorEvent);
    }

    /**
     * Overwrites appkey, version, iid, newiid and time from the app profile. The platform and
     * userid are written into the action log map, which must exist, so DEVICE events must not come
     * here.
     */
    public final void fillBaseInfo(final LogEvent razorEvent) {
        if (null != razorEvent) {
            razorEvent.setAppKey(this.appEvent.getAppKey());
            razorEvent.setVersion(this.appEvent.getVersion());
            razorEvent.setIid(this.appEvent.getIid());
            razorEvent.setNewIid(this.appEvent.getNewIid());
            razorEvent.setTime(TimeUtils.getTimestampString());
            razorEvent.getActionLogMap().setPlatform("gphone");
            razorEvent.getActionLogMap().setUserId(this.appEvent.getUserId());
        }
    }

    /**
     * Values already set on the event win over the app profile's values during the merge. Only the
     * time is always replaced.
     */
    public final void fillDeviceInfo(final DeviceEvent razorEvent) {
        razorEvent.merge(this.appEvent);
        razorEvent.getUserLogMap().merge(this.appEvent.getUserLogMap());
        razorEvent.setTime(TimeUtils.getTimestampString());
    }

    /**
     * Returns true on the first filter that accepts the event. It returns false with no filters.
     */
    public final boolean isFiltered(final LogEvent razorEvent) {
        if (this.filters != null && this.filters.size() > 0) {
            int size = this.filters.size();
            for (int i = 0; i < size; ++i) {
                if (this.filters.get(i).accept(razorEvent)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on the dispatcher thread, which keeps the navigation fields consistent between events.
     * For example: PAGE "home" sets lastAction to "home", a BACK sets currentAction to
     * "home.back", and the next CLICK gets from_action "home.back" with home's opentime.
     */
    @Override
    public void onEvent(final LogEvent razorEvent) {
        LogUtil.debug("handleRazorEvent() start razorEvent={}", razorEvent);

        switch (razorEvent.getType()) {
        // A click gets action_type "1" only when none was set. The null check runs before any
        // serialization defaults, so an empty string from the caller is kept.
        case LogEvent.CLICK:
            // 数据填充默认，appey，verison，iid,time
            this.fillBaseInfo(razorEvent);

            if (razorEvent.getActionLogMap().getActionType() == null) {
                razorEvent.getActionLogMap().setActionType("1");
            }

            // 重新填充行为关系，opentime,from_action
            this.fillActionInfo(razorEvent);
            break;

        // openTime and lastAction are updated before filling. from_action therefore still holds
        // the action that led to this page.
        case LogEvent.PAGE:
            this.openTime = TimeUtils.getTimestampString();
            this.lastAction = razorEvent.getActionLogMap().getActionName();

            // 数据填充默认，appey，verison，iid,time
            this.fillBaseInfo(razorEvent);

            if (razorEvent.getActionLogMap().getActionType() == null) {
                razorEvent.getActionLogMap().setActionType("0");
            }

            // 重新填充行为关系，opentime,from_action
            this.fillActionInfo(razorEvent);
            break;

        // Only updates navigation state. This event itself is never uploaded.
        case LogEvent.BACK:
            if (TextUtils.isEmpty(lastAction)) {
                lastAction = "seat_null";
            }
            this.currentAction = lastAction + ".back";
            break;

        // currentAction is set before `fillActionInfo`, so a START event's from_action is its own
        // action name. An empty to_page is replaced with "seat_null".
        case LogEvent.START:
            this.currentAction = razorEvent.getActionLogMap().getActionName();

            // 数据填充默认，appey，verison，iid,time
            this.fillBaseInfo(razorEvent);

            if (razorEvent.getActionLogMap().getActionType() == null) {
                razorEvent.getActionLogMap().setActionType("1");
            }

            if (TextUtils.isEmpty(razorEvent.getActionLogMap().getToPage())) {
                razorEvent.getActionLogMap().setToPage("seat_null");
            }

            // 重新填充行为关系，opentime,from_action
            this.fillActionInfo(razorEvent);
            break;

        // Device events carry a user log map, not an action log map, so they skip the base and
        // action filling.
        case LogEvent.DEVICE:
            if (razorEvent instanceof DeviceEvent) {
                fillDeviceInfo((DeviceEvent) razorEvent);
            }
            break;
        default:
            break;
        }

        // Filtering happens after enrichment, so filters see the filled-in fields.
        if (this.isFiltered(razorEvent)) {
            return;
        }

        // The payload is serialized now with defaults applied. Later changes to the event object
        // are not sent.
        if (razorEvent.getType() != LogEvent.BACK) {
            this.submit(new SendTask(new EventData(razorEvent.getTime(), razorEvent.toJson(),
                    razorEvent.getType()), false, this.maxRetry));
        }
    }

    @Override
    public void sendEvent(final LogEvent razorEvent) {
        this.dispatcher.dispatch(razorEvent);
    }

    @Override
    public void sendDeviceEvent(final DeviceEvent deviceEvent) {
        this.dispatcher.dispatch(deviceEvent);
    }

    /**
     * Returns false without running the task if there is no executor or it has shut down.
     */
    public final boolean submit(final SendTask task) {
        if (this.executorService != null && !this.executorService.isShutdown()) {
            this.executorService.submit(task);
            return true;
        }
        return false;
    }

    /**
     * If the executor has shut down, the retry is not scheduled and false is returned.
     */
    public final boolean schedule(final SendTask task, final long delayMillis) {
        if (this.executorService != null && !this.executorService.isShutdown()) {
            this.executorService.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
            return true;
        }
        return false;
    }

    /**
     * Stamps the shared navigation state onto the event's action log map.
     */
    public final void fillActionInfo(final LogEvent razorEvent) {
        razorEvent.getActionLogMap().setOpenTime(this.openTime);
        razorEvent.getActionLogMap().setFromAction(this.currentAction);
    }

    /**
     * One upload attempt per run, rescheduling itself on failure. It keeps its own attempt count
     * and store status across runs.
     */
    private class SendTask implements Runnable {
        public int trySendCount = 0;

        public int maxTrySendCount = 0;

        /**
         * True once the store accepted the payload. If saving fails, each retry tries to save
         * again.
         */
        public boolean write = false;

        public EventData eventData;

        public SendTask(final EventData razorEventData, final boolean write,
                final int maxTrySendCount) {
            this.eventData = razorEventData;
            this.write = write;
            this.maxTrySendCount = maxTrySendCount;
        }

        /**
         * Device events go to the client-data URL. Every other type goes to the event URL.
         */
        public HttpResponse sendRequest(final EventData razorEventData) {
            String url = "";
            if (razorEventData.getType() == LogEvent.DEVICE) {
                url = EventUploader.this.config.getClientDataUrl();
            } else {
                url = EventUploader.this.config.getEventUrl();
            }
            return EventUploader.this.httpClient.post(url, razorEventData.getContent());
        }

        @Override
        public void run() {
            LogUtil.debug("RazorSendTask.run()  razorEventData={},write={},trySendCount={}",
                    this.eventData, this.write, this.trySendCount);
            // The payload is stored before the first send, so a failed upload leaves it in the
            // store.
            if (!this.write) {
                this.write = EventUploader.this.store.save(this.eventData);
            }

            final HttpResponse response = this.sendRequest(this.eventData);
            // On success the stored copy is removed.
            if (response.isSuccess()) {
                EventUploader.this.store.delete(this.eventData);
            } else {
                LogUtil.warn(
                        "send error:write={},trySendCount={},data={}, message={}",
                        this.write, this.trySendCount, this.eventData.toString(),
                        response.getContent());
                // The delay grows linearly. With maxTrySendCount 3, retries follow after 1000,
                // 2000 and 3000 ms, then the error is logged and the task stops.
                if (this.trySendCount < this.maxTrySendCount) {
                    this.trySendCount++;
                    schedule(this, this.trySendCount * 1000);
                } else {
                    LogUtil.error(
                            "send error out trySendCount :write={},trySendCount={},data={}, message={}",
                            this.write, this.trySendCount, this.eventData.toString(),
                            response.getContent());
                }
            }
        }
    }
}
