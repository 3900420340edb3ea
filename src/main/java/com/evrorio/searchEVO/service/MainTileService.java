package com.evrorio.searchEVO.service;

import android.content.Intent;
import android.net.Uri;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

public class MainTileService extends TileService {

    @Override
    public final void onStartListening() {
        super.onStartListening();
        Tile tile = this.getQsTile();
        // Resetting the state on each listen keeps the tile from ever showing as switched on.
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
        Uri uri = new Uri.Builder().scheme("searchevo").authority("main").path("/search").build();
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
