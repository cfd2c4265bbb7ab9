/*
 * Checks how DataLoader turns raw response bytes into a response bean and accepts or refuses its
 * response code. loaderAnswering builds a loader on a fake IHttpService that returns one
 * TLV-encoded LoginAutoResponseItemBean for any request and records the URL it was asked for.
 */
package com.mellario.appstore.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.net.http.IHttpService;
import com.mellario.appstore.net.loader.req.LoginAutoItemData;
import com.mellario.appstore.net.loader.resp.LoginAutoResponseItemBean;
import com.mellario.plugin.api.util.PluginUtil;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.renralix.appstore.commons.codec.bean.BeanCodecSupportTLV;
import com.renralix.appstore.commons.codec.bean.CodecUtils;

import org.apache.http.HttpResponse;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {

    /**
     * Written by the fake service on each byte request, so a test can check which URL load chose.
     */
    private String lastUrl;

    @Before
    public void setUp() throws Exception {
        // Both calls get the Robolectric application before each test, ahead of any DataLoader
        // use.
        PluginUtil.setRootContext(RuntimeEnvironment.getApplication());
        StoreInfo.initStore(RuntimeEnvironment.getApplication());
    }

    private DataLoader loaderAnswering(int code) {
        LoginAutoResponseItemBean answer = new LoginAutoResponseItemBean();
        answer.setRespCode(code);
        answer.setUid("1001");
        answer.setToken("tok");
        // Encoded once with the same TLV codec support class the loader is expected to decode
        // with; every request then gets these same bytes.
        final byte[] bytes = CodecUtils.encode(answer, new BeanCodecSupportTLV());
        return new DataLoader(new IHttpService() {
            @Override
            public byte[] getHttpResponseBytes(String url, AbsOutPacket request) {
                lastUrl = url;
                return bytes;
            }

            @Override
            public HttpResponse getHttpResponse(String url, int iconType) {
                // Only the byte path is faked, so a load that went through this method would fail
                // the test.
                throw new UnsupportedOperationException();
            }
        });
    }

    @Test
    public void decodesTheServerAnswerIntoTheResponseBean() throws Exception {
        LoginAutoResponseItemBean response = (LoginAutoResponseItemBean) loaderAnswering(2000)
                .load(new LoginAutoItemData((byte) 1));
        assertEquals(2000, response.getRespCode());
        assertEquals("1001", response.getUid());
        assertEquals("tok", response.getToken());
        // A LoginAutoItemData request goes to the /mpgaaa/userauth path.
        assertEquals(true, lastUrl.endsWith("/mpgaaa/userauth"));
    }

    @Test
    public void refusesACodeThatIsNotAccepted() throws Exception {
        LoginAutoItemData request = new LoginAutoItemData((byte) 1);
        try {
            // With no codes given, 2000 is accepted (as the first test shows) but 4006 is not; the
            // thrown message names the refused code.
            loaderAnswering(4006).load(request);
            fail("4006 is not among the accepted codes");
        } catch (RuntimeException e) {
            assertEquals(true, e.getMessage().contains("4006"));
        }
        // The same 4006 answer passes once 2000 and 4006 are given as accepted codes, and it
        // decodes as usual.
        LoginAutoResponseItemBean accepted = (LoginAutoResponseItemBean) loaderAnswering(4006)
                .load(new LoginAutoItemData((byte) 1), 2000, 4006);
        assertEquals(4006, accepted.getRespCode());
    }
}
