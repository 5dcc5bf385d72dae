package app.live.ui;

import com.alibaba.fastjson.JSON;
import com.bilibili.okretro.anno.RequestInterceptor;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Invocation;
import retrofit2.Retrofit;
import retrofit2.http.BaseUrl;

/**
 * Network client stand-in (on real Retrofit 2.9 + OkHttp 3.14 + fastjson): builds the program's
 * API service interfaces. Methods return {@link ApiCall} (or {@link ApiResponse2}, run at once); the {@code @BaseUrl} of an interface
 * gives only the path root: every request goes to the host in the system property
 * {@code api.host} (e.g. http://127.0.0.1:PORT, see the API server stand-in ApiServer), and
 * nowhere when it is unset. {@code @RequestInterceptor} classes are applied to their method's requests.
 */
public final class ServiceLocator {
    /** Set by the start (AppInitializer2); the network client keeps no other clock. */
    public static volatile ClockSource clock;

    private static final String NO_HOST = "http://127.0.0.1:1";
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();
    private static volatile OkHttpClient client;

    private ServiceLocator() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> service) {
        Object instance = SERVICES.get(service);
        if (instance == null) {
            BaseUrl baseUrl = service.getAnnotation(BaseUrl.class);
            String base = baseUrl != null ? baseUrl.value() : "http://api.invalid/";
            if (!base.endsWith("/")) {
                base += "/";
            }
            instance = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(client())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            command.run();
                        }
                    })
                    .addCallAdapterFactory(new ApiCallAdapterFactory())
                    .addConverterFactory(new FastJsonRequestConverterFactory())
                    .build()
                    .create(service);
            SERVICES.put(service, instance);
        }
        return (T) instance;
    }

    public static <T> T get(Class<T> service) {
        return create(service);
    }

    public static <T> T getService(Class<T> service) {
        return create(service);
    }

    public static <T> T locate(Class<T> service) {
        return create(service);
    }

    /** The shared OkHttp client: rewrites each request to the {@code api.host} host. */
    public static OkHttpClient client() {
        if (client == null) {
            synchronized (ServiceLocator.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .addInterceptor(new Interceptor() {
                                @Override
                                public okhttp3.Response intercept(Chain chain) throws IOException {
                                    return chain.proceed(applyRequestInterceptors(withPartNames(toApiHost(chain.request()))));
                                }
                            })
                            .build();
                }
            }
        }
        return client;
    }

    /** The request with scheme, host and port replaced by those of {@code api.host}. */
    public static Request toApiHost(Request request) {
        return request.newBuilder().url(toApiHost(request.url())).build();
    }

    /** The {@code api.host} setting: where every request goes. */
    public static String apiHost() {
        return System.getProperty("api.host", NO_HOST);
    }

    /** The url with scheme, host and port replaced by those of {@code api.host}. */
    public static HttpUrl toApiHost(HttpUrl url) {
        HttpUrl host = HttpUrl.get(apiHost());
        return url.newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build();
    }

    /** Each form field made by {@link MultipartForm.Part#create} goes out under the name and file name it was given. */
    private static Request withPartNames(Request request) {
        if (!(request.body() instanceof MultipartBody)) {
            return request;
        }
        MultipartBody form = (MultipartBody) request.body();
        MultipartBody.Builder builder = new MultipartBody.Builder(form.boundary()).setType(form.type());
        for (MultipartBody.Part part : form.parts()) {
            if (part.body() instanceof MultipartForm.Part) {
                MultipartForm.Part field = (MultipartForm.Part) part.body();
                part = MultipartBody.Part.createFormData(field.name, field.fileName, field);
            }
            builder.addPart(part);
        }
        return request.newBuilder().method(request.method(), builder.build()).build();
    }

    private static Request applyRequestInterceptors(Request request) throws IOException {
        Invocation invocation = request.tag(Invocation.class);
        if (invocation == null) {
            return request;
        }
        RequestInterceptor anno = invocation.method().getAnnotation(RequestInterceptor.class);
        if (anno == null) {
            anno = invocation.method().getDeclaringClass().getAnnotation(RequestInterceptor.class);
        }
        if (anno == null) {
            return request;
        }
        for (Class<?> type : anno.value()) {
            try {
                Object interceptor = type.getDeclaredConstructor().newInstance();
                Method intercept = type.getMethod("intercept", Request.class);
                request = (Request) intercept.invoke(interceptor, request);
            } catch (ReflectiveOperationException e) {
                throw new IOException("request interceptor " + type.getName() + " failed", e);
            }
        }
        return request;
    }

    private static final class ApiCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            final Type bodyType = returnType instanceof ParameterizedType
                    ? getParameterUpperBound(0, (ParameterizedType) returnType) : Object.class;
            if (getRawType(returnType) == ApiResponse2.class) {
                // a method returning the response itself runs on the caller's thread
                return new CallAdapter<ResponseBody, ApiResponse2<?>>() {
                    @Override
                    public Type responseType() {
                        return ResponseBody.class;
                    }

                    @Override
                    public ApiResponse2<?> adapt(Call<ResponseBody> call) {
                        return new ApiCall<>(call, bodyType).response();
                    }
                };
            }
            if (getRawType(returnType) != ApiCall.class) {
                return null;
            }
            return new CallAdapter<ResponseBody, ApiCall<?>>() {
                @Override
                public Type responseType() {
                    return ResponseBody.class;
                }

                @Override
                public ApiCall<?> adapt(Call<ResponseBody> call) {
                    return new ApiCall<>(call, bodyType);
                }
            };
        }
    }

    /** Objects given as {@code @Body} are sent as fastjson JSON. */
    private static final class FastJsonRequestConverterFactory extends Converter.Factory {
        private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=UTF-8");

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                Annotation[] methodAnnotations, Retrofit retrofit) {
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) {
                    return RequestBody.create(JSON_TYPE, JSON.toJSONString(value));
                }
            };
        }
    }
}
