/*
 * Gives the widget host a new PraveBeziRemoteViewsFactory for each binding, built from the
 * application context and the intent that carries the widget id.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class PraveBeziWidgetService extends RemoteViewsService {


    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent){
        return (new PraveBeziRemoteViewsFactory(this.getApplicationContext(), intent));
    }

}
