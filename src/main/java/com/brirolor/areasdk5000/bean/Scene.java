/*
 * Describes one scene: what can start it (time schedules and device events), a condition held as a
 * tree, and the actions it runs on devices or other scenes. The condition is one ExpNode root
 * whose inner nodes combine left and right children and whose leaves carry ExpData. It implements
 * Serializable, and so does every type it nests. A field added here needs the same, or Java
 * serialization throws NotSerializableException.
 */
package com.brirolor.areasdk5000.bean;

import com.brirolor.areasdk5000.bean.scene.ExpNode;
import com.brirolor.areasdk5000.bean.scene.SceneAction;
import com.brirolor.areasdk5000.bean.scene.SceneSchedule;

import java.io.Serializable;
import java.util.List;

/**
 * A scene of the gateway: its triggers (schedules, events, condition) and actions.
 */
public class Scene implements Serializable {
    private long id;
    private String name;
    private int sceneIconType;
    private boolean enable;
    private boolean manual;
    private String description;
    private List<SceneSchedule> schedules;
    private List<SceneEvent> events;
    /**
     * Null until set. Walking the tree means following left and right until reaching a node that
     * holds data.
     */
    private ExpNode condition;
    private List<SceneAction> actions;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSceneIconType() {
        return sceneIconType;
    }

    public void setSceneIconType(int sceneIconType) {
        this.sceneIconType = sceneIconType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isManual() {
        return manual;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<SceneSchedule> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<SceneSchedule> schedules) {
        this.schedules = schedules;
    }

    public List<SceneEvent> getEvents() {
        return events;
    }

    public void setEvents(List<SceneEvent> events) {
        this.events = events;
    }

    public ExpNode getCondition() {
        return condition;
    }

    public void setCondition(ExpNode condition) {
        this.condition = condition;
    }

    public List<SceneAction> getActions() {
        return actions;
    }

    public void setActions(List<SceneAction> actions) {
        this.actions = actions;
    }
}
