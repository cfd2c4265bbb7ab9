/*
 * Serializable record of one task's state: its id and description, whether it is finished and
 * whether its reward was claimed. A new or untagged instance starts with both flags false.
 */
package com.mellario.appstore.net.loader.resp;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.io.Serializable;

public class TaskItemBean implements Serializable
{

  private static final long serialVersionUID = 1L;

  /**
   * The field is spelled finsh, and its accessors isFinsh and setFinsh follow that spelling.
   */
  @TLVAttribute(description = "任务是否完成", tag = 7071027)
  private boolean           finsh;

  /**
   * Independent of finsh in this class: nothing here stops draw from being true while finsh is
   * false.
   */
  @TLVAttribute(description = "奖励是否领取", tag = 7071028)
  private boolean           draw;

  @TLVAttribute(description = "任务ID", tag = 7071006)
  private int               taskId;

  @TLVAttribute(description = "任务描述", tag = 7071007)
  private String            taskDesc;

  public boolean isFinsh()
  {
    return finsh;
  }

  public void setFinsh(boolean finsh)
  {
    this.finsh = finsh;
  }

  public boolean isDraw()
  {
    return draw;
  }

  public void setDraw(boolean draw)
  {
    this.draw = draw;
  }

  public int getTaskId()
  {
    return taskId;
  }

  public void setTaskId(int taskId)
  {
    this.taskId = taskId;
  }

  public String getTaskDesc()
  {
    return taskDesc;
  }

  public void setTaskDesc(String taskDesc)
  {
    this.taskDesc = taskDesc;
  }

}
