/*
 * Builds a dialog in code for giving one employee a share of a business's performance. The caller
 * opens it with show(allocation, maxProportion). When the user taps the employee row, the
 * OnAddEmployeeListener is called; the caller lets the user pick someone and passes that person to
 * setEmployee. The employee and the upper bound are kept between those calls and checked on
 * confirm. The same bean, with its proportion set, then goes to OnEmployeeSelectedListener.
 */
package com.xw.customer.widget.allocation;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xw.base.util.NumberUtil;
import com.xw.customer.protocolbean.registebusiness.BusinessAllocationVoInfoBean;

/**
 * 业绩分配：选员工（点击员工一行由调用方去选，选好后setEmployee）、填分配比例（不超过可分配的比例），确定后回调
 */
public class AllocationEmployeeDialog extends Dialog {

    /**
     * 点击了员工一行：调用方去选员工
     */
    public interface OnAddEmployeeListener {
        void onAddEmployee();
    }

    /**
     * 确定了员工和比例
     */
    public interface OnEmployeeSelectedListener {
        void onEmployeeSelected(BusinessAllocationVoInfoBean info);
    }

    private final TextView employeeView;
    private final EditText proportionEdit;
    /**
     * This is the bean being edited or just picked. onConfirm writes the proportion into this same
     * object, so an allocation passed to show is changed in place.
     */
    private BusinessAllocationVoInfoBean employee;
    /**
     * Inclusive upper bound, reset on every show.
     */
    private int maxProportion;
    private OnAddEmployeeListener addEmployeeListener;
    private OnEmployeeSelectedListener employeeSelectedListener;

    public AllocationEmployeeDialog(Context context) {
        super(context);
        setTitle("业绩分配");
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 15 dp converted to pixels and rounded. At density 2 that is 30 px around the content and
        // 15 px above and below the employee row.
        int padding = Math.round(15 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        employeeView = new TextView(context);
        employeeView.setHint("点击选择员工");
        employeeView.setTextSize(15);
        employeeView.setPadding(0, padding / 2, 0, padding / 2);
        content.addView(employeeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        employeeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addEmployeeListener != null) {
                    addEmployeeListener.onAddEmployee();
                }
            }
        });

        proportionEdit = new EditText(context);
        // The number input type brings up a digits keyboard with no sign or decimal point, so only
        // whole percentages are typed.
        proportionEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        content.addView(proportionEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button confirm = new Button(context);
        confirm.setText("确定");
        content.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        setContentView(content);
    }

    public void setOnAddEmployeeListener(OnAddEmployeeListener listener) {
        addEmployeeListener = listener;
    }

    public void setOnEmployeeSelectedListener(OnEmployeeSelectedListener listener) {
        employeeSelectedListener = listener;
    }

    /**
     * 显示弹框
     *
     * @param allocation    要修改的分配，新增时为null
     * @param maxProportion 最多可分配的比例（百分数）
     */
    public void show(BusinessAllocationVoInfoBean allocation, int maxProportion) {
        this.maxProportion = maxProportion;
        // Employee and text are reset on every show so a previous entry does not leak into a new
        // one; a null allocation empties both.
        setEmployee(allocation);
        proportionEdit.setText(allocation == null ? "" : String.valueOf(allocation.proportion));
        proportionEdit.setHint("分配比例，最多" + maxProportion + "%");
        show();
    }

    /**
     * 选好的员工
     */
    public void setEmployee(BusinessAllocationVoInfoBean info) {
        employee = info;
        employeeView.setText(info == null ? "" : info.userName);
    }

    private void onConfirm() {
        // NumberUtil.parseInt is given 0 as its second argument; any result of 0 or less is
        // refused by the range check below.
        String text = proportionEdit.getText().toString().trim();
        int proportion = NumberUtil.parseInt(text, 0);
        // The employee is checked first, so with neither field filled only the employee toast
        // appears.
        if (employee == null) {
            Toast.makeText(getContext(), "请选择员工", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both bounds are inclusive. With maxProportion 40, the value 40 passes while 0 and 41 are
        // refused. If maxProportion is 0 or less, no value passes.
        if (proportion <= 0 || proportion > maxProportion) {
            Toast.makeText(getContext(), "分配比例须在1到" + maxProportion + "之间", Toast.LENGTH_SHORT).show();
            return;
        }
        employee.proportion = proportion;
        // The dialog is already dismissed when the listener runs.
        dismiss();
        if (employeeSelectedListener != null) {
            employeeSelectedListener.onEmployeeSelected(employee);
        }
    }
}
