/*
 * Singleton tracer that takes failure and transform outcomes, appends the error code and message
 * to the result as key/value pairs, and forwards them to FreeDataReporter. The second report
 * argument tells the paths apart: 1 for failures, 2 for transforms. The third is 1 or 2, depending
 * on the outcome.
 */
package app.live.ui;

import com.bilibili.fd_service.FreeDataResult;
import com.bilibili.fd_service.unicom.UnicomTransformTracer;

public class FreeDataTracer implements UnicomTransformTracer {
    private static final FreeDataTracer INSTANCE = new FreeDataTracer();
    private static final String TAG = StringDecoder.decode(new byte[]{});

    private FreeDataTracer() {
    }

    public static FreeDataTracer getInstance() {
        return INSTANCE;
    }

    @Override
    public void reportFailure(int errorCode, String errorMessage, boolean isTransform, FreeDataResult freeDataResult) {
        boolean flag;
        // FAILED and IP_INVALIDE map to result 2; every other result type maps to 1.
        if (freeDataResult.resultType == FreeDataResult.ResultType.FAILED || freeDataResult.resultType == FreeDataResult.ResultType.IP_INVALIDE) {
            flag = false;
        } else {
            flag = true;
        }
        int result;
        if (flag) {
            result = 1;
        } else {
            result = 2;
        }

        // Attach the error code and message to the result before reporting it.
        freeDataResult.appendKey(StringDecoder.decode(new byte[]{}), false)
                .appendValue(String.valueOf(errorCode))
                .appendKey(StringDecoder.decode(new byte[]{}), false)
                .appendValue(errorMessage);

        // errorCode and errorMessage are not passed directly; they reach the report only through
        // the data appended to freeDataResult.
        FreeDataReporter.report(freeDataResult.category,
                1,
                result,
                freeDataResult.getMessage(),
                freeDataResult.extra,
                String.valueOf(freeDataResult.code));
    }

    @Override
    public void reportTransform(UnicomTransformTracer.TransformType transformType, int errorCode, String errorMessage, FreeDataResult freeDataResult) {
        int result;
        // The outcome comes only from isSuccess: true gives 1 and false gives 2, whatever
        // transformType is.
        if (freeDataResult.isSuccess()) {
            result = 1;
        } else {
            result = 2;
        }

        freeDataResult.appendKey(StringDecoder.decode(new byte[]{}), false)
                .appendValue(String.valueOf(errorCode))
                .appendKey(StringDecoder.decode(new byte[]{}), false)
                .appendValue(errorMessage);
        // Same argument layout as the failure path, with type 2 in place of 1.
        FreeDataReporter.report(freeDataResult.category,
                2,
                result,
                freeDataResult.getMessage(),
                freeDataResult.extra,
                String.valueOf(freeDataResult.code));
    }
}
