// Stand-in for the ad-attribution SDK's OAID callback (com.cqaz.adstatistics, not served here).
package com.cqaz.adstatistics.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
