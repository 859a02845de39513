// Stand-in for the network diagnosis library's listener (com.netease.LDNetDiagnoService,
// not served).
package com.netease.LDNetDiagnoService;

/**
 * Receives the diagnosis text: each finished step as it comes, then the whole report.
 */
public interface LDNetDiagnoListener {
    void OnNetDiagnoFinished(String result);

    void OnNetDiagnoUpdated(String result);
}
