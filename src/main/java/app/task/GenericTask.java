/*
 * A task with no response handling; it only tags its extras with type 3 and sub type 0 and takes
 * normal priority.
 */
package app.task;

public class GenericTask extends PriorityTask {

    public GenericTask() {
        setTypes(3, 0);
        this.priority = PriorityTask.PRIORITY_NORMAL;
    }
}
