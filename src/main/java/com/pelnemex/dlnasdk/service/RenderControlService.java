/*
 * Maps jUPnP RenderingControl calls onto DlnaPlayController, ignoring the instance id and channel
 * name, so every request acts on the one music-stream volume and mute. Only the Master channel is
 * advertised and only the default instance exists.
 */
package com.pelnemex.dlnasdk.service;

import com.pelnemex.dlnareceiver.api.controller.DlnaPlayController;

import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.model.types.UnsignedIntegerTwoBytes;
import org.jupnp.support.model.Channel;
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;

/**
 * RenderingControl of the renderer: the master channel's volume (0-100) and mute, through
 * DlnaPlayController.
 */
public class RenderControlService extends AbstractAudioRenderingControl {

    @Override
    public boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName) {
        return DlnaPlayController.getInstance().isMute();
    }

    @Override
    public void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute) {
        DlnaPlayController.getInstance().setMute(desiredMute);
    }

    @Override
    public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName) {
        // DlnaPlayController already returns 0-100, which fits the unsigned 16-bit type.
        return new UnsignedIntegerTwoBytes(DlnaPlayController.getInstance().getVolume());
    }

    @Override
    public void setVolume(UnsignedIntegerFourBytes instanceId, String channelName, UnsignedIntegerTwoBytes desiredVolume) {
        // The value is passed as given; DlnaPlayController scales it to the stream's steps, e.g.
        // 50 on a 15-step stream sets 8 (7.5 rounded).
        DlnaPlayController.getInstance().setVolume(desiredVolume.getValue().intValue());
    }

    @Override
    protected Channel[] getCurrentChannels() {
        return new Channel[]{Channel.Master};
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
    }
}
