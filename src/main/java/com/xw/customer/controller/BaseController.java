/*
 * Sends the app's requests and hands each answer or failure to the views registered for an action.
 * request and requestList wrap their reading step in an Answer, and send runs it in the network
 * callback. The answer text is parsed into a bean and, when a view-data class is given, copied
 * into a new instance of that class before broadcastSuccess. post instead hands the raw text to a
 * caller's Reader. List requests keep the last page read for each action in mPages, so a load-more
 * asks for the page after that one. The constructor registers every controller with
 * EventDispatcher, so subclasses can map model events to actions through
 * handleOnReceiveModelEventGenerally.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.base.util.Logger;
import com.xw.common.activity.ActivityLauncher;
import com.xw.common.model.base.BaseModel;
import com.xw.common.model.base.ModelRequest;
import com.xw.common.net.RequestCallback;
import com.xw.common.net.RequestError;
import com.xw.fwcore.controller.ActionController;
import com.xw.fwcore.data.ModelEvent;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.event.EventDispatcher;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.IActionType;
import com.xw.fwcore.interfaces.IOpType;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.network.RequestSender;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the app's controllers: they open screens, send requests and hand each answer to
 * the views registered for its action.
 */
public abstract class BaseController extends ActionController implements EventDispatcher.ModelEventListener {

    /**
     * Log tag used only when an answer cannot be read in send.
     */
    private static final String TAG = "BaseController";

    /** The page size of the app's lists. */
    public static final int PAGE_SIZE = 20;

    /** The page each list action has reached. */
    private final Map<ActionType, Integer> mPages = new HashMap<ActionType, Integer>();

    /**
     * Every subclass is a singleton, so this registration happens once per controller, when its
     * instance is first built.
     */
    protected BaseController() {
        EventDispatcher.getInstance().register(this);
    }

    /**
     * By default model events are ignored; a subclass overrides this to route them, for example
     * through handleOnReceiveModelEventGenerally.
     */
    @Override
    public void onReceiveModelEvent(ModelEvent<?> modelEvent) {
    }

    /**
     * Hands the end of the mapped operations to the views: every failure, and the successes whose
     * data is already view data (other successes are converted by the controller itself, see
     * {@link #broadcastActionAndViewData}).
     */
    protected void handleOnReceiveModelEventGenerally(ModelEvent<?> modelEvent, Map<IOpType, IActionType> operationToAction) {
        // The first entry whose op type matches wins. If matchers overlap, which one that is
        // depends on the map's iteration order. When nothing matches, nothing is broadcast.
        for (Map.Entry<IOpType, IActionType> entry : operationToAction.entrySet()) {
            if (entry.getKey().matches(modelEvent.getOpType())) {
                ActionType action = (ActionType) entry.getValue();
                if (!modelEvent.isSuccess()) {
                    broadcastFail(action, modelEvent.getError(), null);
                } else if (modelEvent.getData() == null || modelEvent.getData() instanceof ResponseData) {
                    // A null payload reaches the views as a null ResponseData.
                    broadcastSuccess(action, (ResponseData) modelEvent.getData(), null);
                }
                // The method returns after the first match even when the success data was neither
                // null nor ResponseData. In that case nothing is broadcast, and the caller must
                // convert the data itself.
                return;
            }
        }
    }

    /**
     * Fills the view data from the event's bean and hands it to the views of the action.
     */
    protected void broadcastActionAndViewData(ActionType action, ModelEvent<?> modelEvent, ResponseData viewData) {
        // When the event carries no bean, the given viewData is still broadcast, unfilled.
        if (modelEvent.getData() instanceof IProtocolBean) {
            viewData.fillDataWithBean((IProtocolBean) modelEvent.getData());
        }
        broadcastSuccess(action, viewData, null);
    }

    protected String getSessionId() {
        // Assumes UserController already holds user info; the chain is not null-checked here.
        return UserController.getInstance().getUserInfo().getSessionId();
    }

    protected void startNormalActivity(Context context, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        ActivityLauncher.startFragment(context, fragmentClass, bundle);
    }

    protected void startNormalActivityForResult(Fragment fragment, Class<? extends Fragment> fragmentClass, Bundle bundle, int requestCode) {
        ActivityLauncher.startFragment(fragment, fragmentClass, bundle, requestCode);
    }

    /**
     * @return request parameters (with the session) from key, value pairs; null values are left out
     */
    protected static Map<String, Object> params(Object... keyValues) {
        // BaseModel.newParams supplies the starting map, and the pairs are added on top of it. For
        // example, params("a", 1, "b", null, "c") yields a:1 only: b is skipped for its null
        // value, and the odd trailing "c" is dropped by the i + 1 bound.
        Map<String, Object> params = BaseModel.newParams();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                // Keys are cast to String, so a key of another type throws ClassCastException
                // before any request is sent.
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }

    /**
     * Sends a request and hands its answer to the views of the action: the answer's data is read
     * into beanType; when viewDataType is given, a new view data filled from that bean is handed
     * on, else the bean itself (or null when beanType is null).
     */
    protected void request(String path, Map<String, Object> params, final ActionType action,
                           final Class<? extends IProtocolBean> beanType,
                           final Class<? extends ResponseData> viewDataType, final Bundle bundle) {
        // read runs later, inside send's onSuccess; any exception it throws becomes a failure
        // broadcast.
        send(path, params, action, new Answer() {
            @Override
            public ResponseData read(String data) throws Exception {
                // With beanType null, toViewData gets a null bean. With a viewDataType it still
                // builds an instance and calls fillDataWithBean(null); without one it returns
                // null.
                IProtocolBean bean = beanType == null ? null : BaseModel.parse(data, beanType);
                return toViewData(bean, viewDataType);
            }
        }, bundle);
    }

    /**
     * Sends a list request for the first page, or for the next one when loadMore; the views of the
     * action get a {@link ListResponseData} of the page's items, each read into itemType and, when
     * itemViewDataType is given, turned into that view data.
     */
    protected void requestList(String path, Map<String, Object> params, final ActionType action,
                               final Class<? extends IProtocolBean> itemType,
                               final Class<? extends ResponseData> itemViewDataType,
                               boolean loadMore, final Bundle bundle) {
        // The counter is read when the request is sent but written only after the answer is read.
        // Two quick load-mores can therefore both ask for the same page.
        Integer reached = mPages.get(action);
        // Example: nothing read yet gives page 1 either way. After page 3 was read, loadMore gives
        // 4 and a refresh gives 1.
        final int page = loadMore && reached != null ? reached + 1 : 1;
        // This writes into the caller's map, so a map reused across calls carries the last
        // pageIndex and pageSize.
        params.put("pageIndex", page);
        params.put("pageSize", PAGE_SIZE);
        send(path, params, action, new Answer() {
            @Override
            public ResponseData read(String data) throws Exception {
                // The answer must be a JSON object. A missing "list" yields no items, and a
                // missing "total" yields 0.
                JSONObject json = new JSONObject(data);
                JSONArray array = json.optJSONArray("list");
                List<Object> items = new ArrayList<Object>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    // Each element is re-serialised and parsed on its own; one bad item makes the
                    // whole page fail.
                    IProtocolBean item = BaseModel.parse(array.get(i).toString(), itemType);
                    items.add(itemViewDataType == null ? item : toViewData(item, itemViewDataType));
                }
                // The page is stored only once every item has parsed. A failed page keeps the old
                // number, so the next load-more asks for the same page again.
                mPages.put(action, page);
                return new ListResponseData<Object>(items, json.optInt("total"), page, PAGE_SIZE);
            }
        }, bundle);
    }

    /**
     * With a type, a fresh instance is made by reflection. A class lacking an accessible
     * no-argument constructor throws here, and send turns that into a failure. Without a type, the
     * bean is passed on only if it already is a ResponseData; otherwise the result is null.
     */
    private static ResponseData toViewData(IProtocolBean bean, Class<? extends ResponseData> viewDataType) throws Exception {
        if (viewDataType != null) {
            ResponseData viewData = viewDataType.newInstance();
            viewData.fillDataWithBean(bean);
            return viewData;
        }
        return bean instanceof ResponseData ? (ResponseData) bean : null;
    }

    /**
     * Reads an answer's data into what the views get.
     */
    private interface Answer {
        ResponseData read(String data) throws Exception;
    }

    /**
     * Shared by request and requestList: one callback turns the answer into a success or a failure
     * for the action, always carrying the bundle.
     */
    private void send(String path, Map<String, Object> params, final ActionType action, final Answer answer, final Bundle bundle) {
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(ModelRequest request, String data) {
                ResponseData viewData;
                // Reading happens in the callback, so parse or reflection errors never reach the
                // caller of request.
                try {
                    viewData = answer.read(data);
                } catch (Exception e) {
                    Logger.e(TAG, "send>>>unreadable answer for " + action + ": " + e);
                    // Every unreadable answer is reported with the RequestError.NETWORK code,
                    // whatever went wrong.
                    broadcastFail(action, new ErrorInfo(RequestError.NETWORK, "数据错误"), bundle);
                    return;
                }
                broadcastSuccess(action, viewData, bundle);
            }

            @Override
            public void onError(RequestError error) {
                // The server's code, message and extra data are all kept for the views.
                broadcastFail(action, new ErrorInfo(error.getCode(), error.getMessage(), error.getData()), bundle);
            }
        };
        // Only actions that are also an IOpType give the request an op type; the others send null.
        IOpType opType = action instanceof IOpType ? (IOpType) action : null;
        // The same callback object is given both to the ModelRequest and to the sender.
        RequestSender.getInstance().send(new ModelRequest(path, opType, callback), params, callback);
    }

    /**
     * Reads an answer's data (and hands on what it makes of it).
     */
    protected interface Reader {
        void read(String data) throws Exception;
    }

    /**
     * Sends a request whose answer the reader reads and hands on; an unreadable answer or a
     * failure goes to the views of the action with the bundle.
     */
    protected void post(String path, Map<String, Object> params, final ActionType action, final Bundle bundle, final Reader reader) {
        // Nothing is broadcast on success here; the reader must broadcast whatever the views need.
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(ModelRequest request, String data) {
                try {
                    reader.read(data);
                } catch (Exception e) {
                    // Unlike send, the exception is not logged before the failure goes out.
                    broadcastFail(action, new ErrorInfo(RequestError.NETWORK, "数据错误"), bundle);
                }
            }

            @Override
            public void onError(RequestError error) {
                // Unlike send, the error's extra data is not passed on, only its code and message.
                broadcastFail(action, new ErrorInfo(error.getCode(), error.getMessage()), bundle);
            }
        };
        // Same op-type rule as send: only an action that is an IOpType tags the request.
        IOpType opType = action instanceof IOpType ? (IOpType) action : null;
        RequestSender.getInstance().send(new ModelRequest(path, opType, callback), params, callback);
    }
}
