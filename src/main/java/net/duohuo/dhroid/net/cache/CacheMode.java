package net.duohuo.dhroid.net.cache;

public enum CacheMode {
	/** Network only (the default). */
	NO_CACHE,
	/** Deliver the last successful body for the same url and params first, then the network reply. */
	FIRST_CACHE_THEN_REQUEST
}
