package com.pelnemex.mirror.tv.viewmodel.livedata;

/**
 * The status that ItemHeaderBinding holds as its bindable variable. Nothing sets it, and it carries
 * no values yet.
 */
public class StatusLiveData {
}
