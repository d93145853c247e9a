package com.elvelix.timebaby;

import android.support.v7.widget.RecyclerView;
import com.elvelix.timebaby.activity.UntreatedActivity;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MsgScratchTest extends JobTestSupport {
    @Test
    public void scratch() {
        loginSeedMember();
        UntreatedActivity inbox = launch(UntreatedActivity.class);
        for (int i = 0; i < 20; i++) { settle(); }
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        System.out.println("ADAPTER " + list.getAdapter() + " count " + (list.getAdapter() == null ? -1 : list.getAdapter().getItemCount()));
        System.out.println("LIST " + ReflectionHelpers.getField(inbox, "adjustList"));
        System.out.println("TABS " + texts(inbox));
        System.out.println(post("Type", "028", "MemberToken", "seed-token-1", "CourseType", "1", "Page", "1"));
    }
}
