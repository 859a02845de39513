package com.tencent.mm.sdk.diffdev;

/**
 * Stand-in for the WeChat SDK's QR-code sign-in listener: the QR image, the scan, the outcome.
 */
public interface OAuthListener {
    void onAuthGotQrcode(String imgPath, byte[] imgBuf);

    void onQrcodeScanned();

    void onAuthFinish(OAuthErrCode errCode, String authCode);
}
