/*
 * Carries one floor's leg of a route: the ordered path nodes on that floor, the node where the
 * route leaves for the next floor, how the user moves there, and a key/value name pair.
 * setNextFloorNodeConnected derives the move type from that node's position name; the type is
 * walking by default. The object travels between Android components as a Parcelable.
 */
package com.elravia.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LogicalFloorRouteInfo implements Parcelable {
    public static final String LOGICAL_FLOOR_NAME_KEY = "LOGICAL_FLOOR_NAME_KEY";
    public static final String NEXT_EV_BUTTON_NAME_KEY = "NEXT_EV_BUTTON_NAME_KEY";
    /**
     * These are the only values the constructor and setNextFloorNodeConnected assign to move_type;
     * the parcel constructor restores whatever string was written.
     */
    public static final String MOVE_TYPE_STAIR = "MOVE_TYPE_STAIR";
    public static final String MOVE_TYPE_LIFT = "MOVE_TYPE_LIFT";
    public static final String MOVE_TYPE_WALK = "MOVE_TYPE_WALK";

    public String logicalFloorRouteNameKey;
    public String logicalFloorRouteNameValue;
    public ArrayList<Node> pathNodes;    //경로 배열
    public Node nextFloorNodeConnected;  //다음 지층과 연결된 노드
    public String move_type;

    public LogicalFloorRouteInfo(){
        logicalFloorRouteNameKey = null;
        logicalFloorRouteNameValue = null;
        pathNodes = new ArrayList<Node>();
        nextFloorNodeConnected = null; //특정 지층 데이터에는 다음 지층과 연결된 노드를 모두 이 칸에 넣음.
        move_type = MOVE_TYPE_WALK;
    }

    /**
     * A null node leaves everything unchanged, and a node without a position name is recorded but
     * keeps the current move type.
     */
    public void setNextFloorNodeConnected(Node node) { //경로가 다른 층으로 건너가야 할때 그리고부터는 다른 층이다.
        if (node == null)
            return;

        nextFloorNodeConnected = node; //다음 지층과 연결된 노드 기록, 여기까지만 경로에 포함시킨다.

        //다음 지층과 연결된 노드에 대한 정보 확인
        String posName = node.getPositionName();
        if (posName == null) {
            return;
        }

        // Checks run in the order ES, EV, WK, so a name containing both ES and EV counts as
        // stairs, and a name with none of the three keeps the previous type; for example, "EV2"
        // gives MOVE_TYPE_LIFT.
        if (posName.contains("ES")) {
            move_type = MOVE_TYPE_STAIR;
        }
        else if (posName.contains("EV")) {
            move_type = MOVE_TYPE_LIFT;
        }
        else if (posName.contains("WK")) {
            move_type = MOVE_TYPE_WALK;
        }
    }

    /**
     * Null nodes are skipped, so countOfPathNodes counts only real nodes.
     */
    public void addPathNode (Node pathNode) {
        if (pathNode == null)
            return;
        pathNodes.add(pathNode);
    }

    /**
     * Returns null for an empty path instead of throwing.
     */
    public Node getLastNode() {
        if (this.pathNodes.size() == 0)
            return null;
        return this.pathNodes.get(this.pathNodes.size()  - 1);
    }

    public int countOfPathNodes() {
        return pathNodes.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly.
        dest.writeString(logicalFloorRouteNameKey);
        dest.writeString(logicalFloorRouteNameValue);
        dest.writeTypedList(pathNodes);
        dest.writeParcelable(nextFloorNodeConnected, flags);
        dest.writeString(move_type);
    }

    protected LogicalFloorRouteInfo(Parcel in) {
        logicalFloorRouteNameKey = in.readString();
        logicalFloorRouteNameValue = in.readString();
        pathNodes = in.createTypedArrayList(Node.CREATOR);
        // writeParcelable records a null node, so a leg without a next-floor node comes back as
        // null.
        nextFloorNodeConnected = (Node) in.readParcelable(Node.class.getClassLoader());
        move_type = in.readString();
    }

    public static final Creator<LogicalFloorRouteInfo> CREATOR = new Creator<LogicalFloorRouteInfo>() {
        @Override
        public LogicalFloorRouteInfo createFromParcel(Parcel in) {
            return new LogicalFloorRouteInfo(in);
        }

        @Override
        public LogicalFloorRouteInfo[] newArray(int size) {
            return new LogicalFloorRouteInfo[size];
        }
    };
}
