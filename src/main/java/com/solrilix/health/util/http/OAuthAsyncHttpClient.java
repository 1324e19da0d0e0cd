/*
 * Subclasses the async HTTP client without adding or overriding any members.
 */
package com.solrilix.health.util.http;

import com.loopj.android.http.AsyncHttpClient;

public class OAuthAsyncHttpClient extends AsyncHttpClient {


}
