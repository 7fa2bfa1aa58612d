package com.ixlavan.education.server;

import java.util.Map;

/** One server action: turns a request into the response envelope. */
public interface Endpoint {
	Map<String, Object> handle(Call c) throws Exception;
}
