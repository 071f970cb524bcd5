/*
 * Keeps the last URI and DIDL-Lite metadata a control point set, and turns Play into one call on
 * the render callback, chosen by the item's upnp:class or, without one, by the MIME type guessed
 * from the URL. openedUri remembers which URI was last handed to the callback, so a repeated Play
 * only changes the transport state until a new SetAVTransportURI clears it. State queries answer
 * from the stored URI and metadata plus DlnaPlayController's state and progress. Actions this
 * renderer lacks fail with the optional-action error.
 */
package com.pelnemex.dlnasdk.service;

import android.util.Log;

import com.pelnemex.dlnareceiver.api.controller.DlnaPlayController;
import com.pelnemex.dlnasdk.callback.MediaRenderCallback;
import com.pelnemex.dlnasdk.manager.RenderCallbackManager;
import com.pelnemex.dlnasdk.model.MediaItemInfo;
import com.pelnemex.dlnasdk.model.MusicInfo;
import com.pelnemex.dlnasdk.util.TimeUtils;

import org.jupnp.model.types.ErrorCode;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.AVTransportErrorCode;
import org.jupnp.support.avtransport.AVTransportException;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.DeviceCapabilities;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PlayMode;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.SeekMode;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportSettings;
import org.jupnp.support.model.item.Item;

import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * AVTransport of the renderer. SetAVTransportURI keeps the pushed item, Play opens it through the
 * render callback (music, pictures, video) the first time and resumes it after that; stop, pause
 * and seek go to DlnaPlayController.
 */
public class RenderAVTransportService extends AbstractAVTransportService {

    private static final String TAG = "RenderAVTransport";

    /**
     * Last URI from SetAVTransportURI; null until the first one, and Play fails while it is null.
     */
    private String uri;
    /**
     * Never null, since setAVTransportURI replaces missing metadata before storing it.
     */
    private String metadata = "";
    /**
     * URI last passed to open; compared with uri so a Play of the same item resumes instead of
     * reopening it.
     */
    private String openedUri;
    /** Every picture pushed since the renderer started, in order. */
    private final List<String> images = new ArrayList<>();

    @Override
    public synchronized void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI,
                                               String currentURIMetaData) {
        uri = currentURI;
        metadata = currentURIMetaData != null ? currentURIMetaData : "";
        // Cleared even when the same URI is set again, so a re-sent SetAVTransportURI followed by
        // Play opens the item anew.
        openedUri = null;
    }

    /**
     * Example: Set(A), Play, Pause, Play calls open for A once, and the second Play only sets
     * PLAYING; Set(A) again, then Play, opens A a second time.
     */
    @Override
    public synchronized void play(UnsignedIntegerFourBytes instanceId, String speed) throws AVTransportException {
        if (uri == null) {
            throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE, "No URI set");
        }
        if (!uri.equals(openedUri)) {
            openedUri = uri;
            // The callback runs while this service's lock is held, so a slow callback holds up the
            // other synchronized actions here.
            open(uri, parseItem(metadata));
        }
        // Sets PLAYING whether or not anything was opened.
        DlnaPlayController.getInstance().play();
    }

    private void open(String url, Item item) {
        MediaRenderCallback callback = RenderCallbackManager.getInstance().getCallback();
        // With no callback registered nothing opens, but openedUri is already set, so a later Play
        // of the same URI does not try again.
        if (callback == null) {
            return;
        }
        String upnpClass = item != null && item.getClazz() != null ? item.getClazz().getValue() : "";
        // The query string is cut off so the extension decides: a.jpg?x=1 is judged as a.jpg; the
        // guess is null when the extension is not known.
        String mimeType = URLConnection.guessContentTypeFromName(url.split("\\?")[0]);
        String title = item != null ? item.getTitle() : null;
        URI albumArt = item != null ? item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class) : null;
        String album = item != null ? item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM.class) : null;
        // upnp:class decides first; the MIME guess is used only when the metadata gave no class,
        // and anything that is neither picture nor audio goes to video, an unknown type included.
        if (upnpClass.startsWith("object.item.imageItem") || upnpClass.isEmpty() && mimeType != null && mimeType.startsWith("image/")) {
            // Pictures accumulate without duplicates: pushing a.jpg, b.jpg, a.jpg gives data
            // [a.jpg, b.jpg] and index 0 on the third push.
            if (!images.contains(url)) {
                images.add(url);
            }
            // A copy is passed, so the callback does not see later additions to the list.
            callback.onShowImages(url, new ArrayList<>(images), images.indexOf(url));
        } else if (upnpClass.startsWith("object.item.audioItem") || upnpClass.isEmpty() && mimeType != null && mimeType.startsWith("audio/")) {
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.setMusicUri(url);
            musicInfo.setMusicName(title);
            musicInfo.setAlbumName(album);
            musicInfo.setSinger(item != null ? item.getCreator() : null);
            musicInfo.setImgUri(albumArt != null ? albumArt.toString() : null);
            callback.onPlayMusic(musicInfo);
        } else {
            MediaItemInfo mediaItemInfo = new MediaItemInfo();
            mediaItemInfo.setUri(url);
            mediaItemInfo.setName(title);
            mediaItemInfo.setAlbum(album);
            mediaItemInfo.setImgUri(albumArt != null ? albumArt.toString() : null);
            callback.onPlayVideo(mediaItemInfo);
        }
    }

    /**
     * The first item of the DIDL-Lite metadata, or null when there is none.
     */
    private static Item parseItem(String metadata) {
        // Text check before parsing; metadata without DIDL-Lite gives null, and the item is then
        // classed by MIME type alone.
        if (!metadata.contains("DIDL-Lite")) {
            return null;
        }
        try {
            List<Item> items = new DIDLParser().parse(metadata).getItems();
            return items.isEmpty() ? null : items.get(0);
        } catch (Exception e) {
            Log.w(TAG, "Bad metadata: " + e);
            return null;
        }
    }

    @Override
    public void pause(UnsignedIntegerFourBytes instanceId) {
        DlnaPlayController.getInstance().pause();
    }

    @Override
    public void stop(UnsignedIntegerFourBytes instanceId) {
        DlnaPlayController.getInstance().stop();
    }

    @Override
    public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) throws AVTransportException {
        // valueOrExceptionOf throws for a unit name it does not know; known modes other than the
        // two time modes are refused below.
        SeekMode mode = SeekMode.valueOrExceptionOf(unit);
        if (mode != SeekMode.REL_TIME && mode != SeekMode.ABS_TIME) {
            throw new AVTransportException(AVTransportErrorCode.SEEKMODE_NOT_SUPPORTED, "Seek mode: " + unit);
        }
        // Both time modes are passed on the same way; the parsed value is multiplied by 1000 to
        // give the milliseconds the player takes.
        DlnaPlayController.getInstance().seek(TimeUtils.parseDuration(target) * 1000L);
    }

    @Override
    public synchronized MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) {
        // An empty URI is reported before anything has been pushed.
        return new MediaInfo(uri != null ? uri : "", metadata);
    }

    @Override
    public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) {
        // Not synchronized: it reads only DlnaPlayController's volatile state.
        return new TransportInfo(DlnaPlayController.getInstance().getState());
    }

    @Override
    public synchronized PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) {
        // Progress arrives in ms and is divided by 1000 with truncation, so 90999 ms is formatted
        // as 90 seconds; relative and absolute time get the same value, the track number is 1 and
        // both counters are Integer.MAX_VALUE.
        long[] progress = DlnaPlayController.getInstance().getProgress();
        String position = TimeUtils.formatDuration(progress[0] / 1000);
        return new PositionInfo(1, TimeUtils.formatDuration(progress[1] / 1000), metadata, uri != null ? uri : "",
                position, position, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) {
        // Only network media is declared.
        return new DeviceCapabilities(new StorageMedium[]{StorageMedium.NETWORK});
    }

    @Override
    public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) {
        return new TransportSettings(PlayMode.NORMAL);
    }

    @Override
    protected TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) {
        // The same list is returned in every state, so Play is offered even before a URI is set.
        return new TransportAction[]{TransportAction.Play, TransportAction.Pause, TransportAction.Stop, TransportAction.Seek};
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        // Only the default instance exists.
        return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
    }

    @Override
    public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI, String nextURIMetaData)
            throws AVTransportException {
        throw notImplemented();
    }

    @Override
    public void record(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        throw notImplemented();
    }

    @Override
    public void next(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        throw notImplemented();
    }

    @Override
    public void previous(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        throw notImplemented();
    }

    @Override
    public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) throws AVTransportException {
        throw notImplemented();
    }

    @Override
    public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode)
            throws AVTransportException {
        throw notImplemented();
    }

    private static AVTransportException notImplemented() {
        // Every unsupported action maps to the UPnP optional-action error code.
        return new AVTransportException(ErrorCode.OPTIONAL_ACTION);
    }
}
