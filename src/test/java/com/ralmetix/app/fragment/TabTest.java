package com.ralmetix.app.fragment;

import static com.ralmetix.app.TestSupport.idleUntil;
import static com.ralmetix.app.TestSupport.tap;
import static org.junit.Assert.assertEquals;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralmetix.app.R;
import com.ralmetix.app.TestSupport;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.stubserver.StubServer;

import org.junit.Before;

/** What the tests of the Favourites and Search tabs share: the stand-in server and looks at the screen. */
abstract class TabTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    static Fragment content(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps a view and checks that it opened {@code screen} for the venue or offer {@code id}. */
    static void opens(MainActivity main, View view, Class<?> screen, String id) {
        tap(view);
        assertEquals(screen, content(main).getClass());
        assertEquals(id, content(main).getArguments().getString("param1"));
    }

    /** Waits for a list to show {@code rows} rows and returns it. */
    static RecyclerView rows(View root, int id, int rows) {
        RecyclerView list = root.findViewById(id);
        idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }
}
