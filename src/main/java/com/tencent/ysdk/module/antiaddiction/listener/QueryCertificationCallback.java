/*
 * A single callback that hands over one CertificationRect per query.
 */
package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;

/** Receives the answer to a real-name certification query. */
public interface QueryCertificationCallback {
    void onQueryCertification(CertificationRect result);
}
