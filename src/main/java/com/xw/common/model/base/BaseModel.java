/*
 * Base for models that send server requests through RequestSender and turn each answer into a
 * ModelEvent dispatched on the EventDispatcher. send builds one callback per request. On success,
 * the JSON data is read into the requested bean by a shared Jackson mapper, the subclass onSuccess
 * hook runs, and then a success event goes out. A parse failure or a request error each become an
 * error event carrying an ErrorInfo. newParams seeds request parameters with the current session
 * id.
 */
package com.xw.common.model.base;

import com.xw.common.net.RequestCallback;
import com.xw.common.net.RequestError;
import com.xw.common.util.CurrentUser;
import com.xw.fwcore.data.ModelEvent;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.event.EventDispatcher;
import com.xw.fwcore.interfaces.IOpType;
import com.xw.fwcore.network.RequestSender;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * A model: it sends its operations' requests and reports each one's end as a model event.
 */
public abstract class BaseModel {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        // Ignoring unknown properties lets answers carry fields the bean classes don't declare
        // without failing the parse.
        MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Reads an answer's data into the given type.
     */
    public static <T> T parse(String json, Class<T> type) throws Exception {
        return MAPPER.readValue(json, type);
    }

    /**
     * @return parameters holding the session, when there is one
     */
    public static Map<String, Object> newParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The session comes from the registered account model; with no model or no session, the
        // map is returned empty and the request goes out without one.
        String sessionId = CurrentUser.getSessionId();
        if (sessionId != null) {
            params.put("sessionId", sessionId);
        }
        return params;
    }

    protected void notifyEvent(ModelEvent<?> event) {
        EventDispatcher.getInstance().dispatch(event);
    }

    /**
     * Sends an operation's request; its answer, read into beanType, is reported as a model event.
     */
    protected <T> ModelRequest send(String path, final IOpType opType, Map<String, Object> params, final Class<T> beanType) {
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(ModelRequest request, String data) {
                T bean;
                try {
                    // A null beanType skips parsing, so the event carries a null bean and
                    // subclasses can still use the raw data passed to onSuccess.
                    bean = beanType == null ? null : parse(data, beanType);
                } catch (Exception e) {
                    // An unreadable answer is reported with the NETWORK code, and the early return
                    // skips onSuccess, so the model keeps nothing from it.
                    notifyEvent(new ModelEvent<T>(BaseModel.this, opType, null, new ErrorInfo(RequestError.NETWORK, "数据错误")));
                    return;
                }
                // The hook runs before the event is dispatched, so anything it stores is in place
                // before listeners hear of the success.
                BaseModel.this.onSuccess(request, opType, bean, data);
                notifyEvent(new ModelEvent<T>(BaseModel.this, opType, bean, null));
            }

            @Override
            public void onError(RequestError error) {
                notifyEvent(new ModelEvent<T>(BaseModel.this, opType, null, new ErrorInfo(error.getCode(), error.getMessage())));
            }
        };
        ModelRequest request = new ModelRequest(path, opType, callback);
        RequestSender.getInstance().send(request, params, callback);
        return request;
    }

    /**
     * Runs before a successful operation is reported: a model keeps what it needs of the answer.
     */
    protected void onSuccess(ModelRequest request, IOpType opType, Object bean, String data) {
    }
}
