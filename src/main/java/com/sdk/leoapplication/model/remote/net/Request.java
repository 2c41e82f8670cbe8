/*
 * Describes one HTTP call: a url, a GET or POST method, an ordered list of form parameters, a
 * header map and an optional listener, built up through chained param, head and response calls.
 * Parameters become a query string through buildUrl, which getRequestUrl uses for GET, or a UTF-8
 * form body through getRequestBody. execute hands the request to HttpImpl, and the send methods
 * pass lifecycle events on to the listener. Subclasses supply parseNetworkResponse to turn a
 * NetworkResponse into an HttpResponse of T.
 */
package com.sdk.leoapplication.model.remote.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 请求封装，可自定义或拓展需要的功能。
 *
 */
public abstract class Request<T> {

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";


    /**
     * Plain int constants; getRequestUrl and toString compare the stored method against these two
     * values.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private static class Node {
        String key;
        String value;
        Node next;

        public Node(String key, String value) {
            this.key = key;
            this.value = value;
        }

    }

    /**
     * Parameters keep insertion order, and unlike the header map, adding the same key twice keeps
     * both pairs, so both are sent.
     */
    private static class LinkedList implements Iterable<Node> {

        public Node head;

        /**
         * Walks from head to the last node before linking, so each add costs time in proportion to
         * the current length.
         */
        public void add(Node t) {
            if (head == null) {
                head = t;
            } else {
                Node n = head;
                while (n.next != null) {
                    n = n.next;
                }
                n.next = t;
            }
        }

        public boolean isEmpty() {
            return head == null;
        }

        @Override
        public Iterator<Node> iterator() {
            return new Iterator<Node>() {
                Node temp = head;

                @Override
                public boolean hasNext() {
                    return temp != null;
                }

                @Override
                public Node next() {
                    Node t = temp;
                    temp = temp.next;
                    return t;
                }
            };
        }
    }

    private String mUrl;
    private int mRequestMethod;
    private LinkedList mParams;
    private HttpResponse.Listener<T> mResponseListener;
    private Map<String, String> mHeads;

    /**
     * Defaults to GET, so parameters end up in the query string.
     */
    public Request(String mUrl) {
        this(mUrl, Method.GET);
    }

    public Request(String url, int requestMethod) {
        this.mUrl = url;
        this.mRequestMethod = requestMethod;
        mParams = new LinkedList();
        mHeads = new HashMap<String, String>();
    }

    /**
     * 返回url
     *
     * @return
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * 返回请求方式
     *
     * @return
     */
    public int getRequestMethod() {
        return mRequestMethod;
    }

    /**
     * 返回请求体
     *
     * @return
     */
    public byte[] getRequestBody() {
        // With no parameters there is no body at all, rather than an empty array.
        if (mParams.isEmpty()) {
            return null;
        }
        try {
            // Key and value are both form-encoded and every pair ends with '&'; for a=1 and b="x
            // y" the body is a=1&b=x+y&.
            StringBuilder sb = new StringBuilder();
            for (Node p : mParams) {
                sb.append(URLEncoder.encode(p.key, DEFAULT_PARAMS_ENCODING));
                sb.append("=");
                sb.append(URLEncoder.encode(p.value, DEFAULT_PARAMS_ENCODING));
                sb.append("&");
            }

            return sb.toString().getBytes(DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException uee) {
            // Every Java platform must support UTF-8, so the checked exception is rethrown
            // unchecked instead of being declared.
            throw new RuntimeException(DEFAULT_PARAMS_ENCODING, uee);
        }
    }

    public String getRequestUrl() {
        // POST keeps the plain url because its parameters go in the body; GET with parameters gets
        // them appended by buildUrl.
        if (mParams.isEmpty() || mRequestMethod == Method.POST) {
            return mUrl;
        }
        return buildUrl();
    }

    /**
     * 添加参数
     *
     * @param key
     * @param value
     * @return
     */
    public Request<T> param(String key, String value) {
        // Nulls are rejected up front, with both values in the message, so the later encoding
        // steps never see null.
        if (key == null || value == null) {
            throw new NullPointerException("key：" + key + " value：" + value);
        }
        mParams.add(new Node(key, value));
        return this;
    }

    /**
     * 设置头部
     *
     * @param key
     * @param value
     * @return
     */
    public Request<T> head(String key, String value) {
        if (key == null || value == null) {
            throw new NullPointerException("key：" + key + " value：" + value);
        }
        // A repeated key replaces the earlier value.
        mHeads.put(key, value);
        return this;
    }

    /**
     * 返回头部map集合
     *
     * @return
     */
    public Map<String, String> getHeads() {
        // Returns the live map, so changes made by the caller affect this request.
        return mHeads;
    }

    /**
     * 解析byte[]
     *
     * @return
     */
    public String convertString(byte[] bytes) {
        try {
            return new String(bytes, DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException(DEFAULT_PARAMS_ENCODING, uee);
        }
    }

    /**
     * 子类解析网络加载的内容
     *
     * @return
     */
    public abstract HttpResponse<T> parseNetworkResponse(NetworkResponse response);

    /**
     * 设置监听
     *
     * @param listener
     * @return
     */
    public Request<T> response(HttpResponse.Listener<T> listener) {
        // Replaces any earlier listener; with null, every send method does nothing.
        this.mResponseListener = listener;
        return this;
    }

    //==========================下面提供的是代理方法，方便直接使用调用者===================================

    /**
     * http开始请求需要的回调
     */
    public void sendStart() {
        // Each send method checks the listener first, so a request without one runs silently.
        if (mResponseListener != null) {
            mResponseListener.onStart();
        }
    }

    /**
     * http解析成功需要的回调
     *
     * @param response
     */
    public void sendResponse(T response) {
        if (mResponseListener != null) {
            mResponseListener.onResponse(response);
        }
    }

    /**
     * 发生异常需要回调的方法
     *
     * @param err
     */
    public void sendError(IOException err) {
        if (mResponseListener != null) {
            mResponseListener.onError(err);
        }
    }

    /**
     * 请求结束需要回调的方法
     */
    public void sendFinish() {
        if (mResponseListener != null) {
            mResponseListener.onFinish();
        }
    }

    /**
     * 将url和params进行拼接
     */
    public String buildUrl() {
        // For the url /list?page=1 and one parameter q="a b", the result is /list?page=1&q=a+b&;
        // with no parameters the separator is still added.
        StringBuilder sb = new StringBuilder();
        sb.append(mUrl);
        // The parameters start the query, or follow the one the url already has.
        sb.append(mUrl.contains("?") ? "&" : "?");
        if (mParams.isEmpty() == false) {
            try {
                // Keys are appended as given; values are encoded as in getRequestBody.
                for (Node p : mParams) {
                    sb.append(p.key);
                    sb.append("=");
                    sb.append(URLEncoder.encode(p.value, DEFAULT_PARAMS_ENCODING));
                    sb.append("&");
                }
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException(DEFAULT_PARAMS_ENCODING, uee);
            }
        }
        return sb.toString();
    }

    /**
     * 执行请求任务
     */
    public void execute() {
        HttpImpl.execute(this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A method other than GET or POST adds no label, leaving just ==> and the url.
        switch (mRequestMethod) {
            case Method.GET:
                sb.append("GET");
                break;
            case Method.POST:
                sb.append("POST");
                break;
        }
        sb.append("==>");
        // Uses buildUrl even for POST, so the text always shows the parameters.
        sb.append(buildUrl());
        return sb.toString();
    }
}
