package com.evrorio.searchEVO.service;

import android.content.Intent;
import android.net.Uri;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

/**
 * Launcher tile that goes through /actionProxy with event=TRANSLATION, so the proxy screen decides
 * what runs.
 */
public final class TranslationTileService extends TileService {

    @Override
    public final void onStartListening() {
        super.onStartListening();
        Tile tile = this.getQsTile();
        // Always inactive; the tile only triggers the action.
        tile.setState(Tile.STATE_INACTIVE);
        tile.updateTile();
    }

    @Override
    public final void onStopListening() {
        super.onStopListening();
    }

    @Override
    public final void onClick() {
        super.onClick();
        // The event value must match a name the proxy handler recognises, spelled in upper case.
        Uri uri = new Uri.Builder().scheme("searchevo").authority("main").path("/actionProxy").appendQueryParameter("event", "TRANSLATION").build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        startActivityAndCollapse(intent);
    }

    @Override
    public final void onTileAdded() {
        super.onTileAdded();
    }

    @Override
    public final void onTileRemoved() {
        super.onTileRemoved();
    }
}
