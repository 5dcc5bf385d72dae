/* Part of the free-data service stand-in (see FreeDataManager): what the service tells of each address it turned or failed to turn. */
package com.bilibili.fd_service.unicom;

import com.bilibili.fd_service.FreeDataResult;

public interface UnicomTransformTracer {
    enum TransformType {
        TYPE_LIVE, TYPE_VIDEO
    }

    void reportFailure(int errorCode, String errorMessage, boolean isTransform, FreeDataResult freeDataResult);

    void reportTransform(TransformType transformType, int errorCode, String errorMessage, FreeDataResult freeDataResult);
}
