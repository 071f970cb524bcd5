package com.pelnemex.common.business.api;

/**
 * AppConfig under the name the app uses beside its own AppConfig.
 */
public class ApiConfig extends AppConfig {
}
