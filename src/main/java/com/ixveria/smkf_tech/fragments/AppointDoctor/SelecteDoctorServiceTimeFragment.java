package com.ixveria.smkf_tech.fragments.AppointDoctor;

import com.ixveria.smkf_tech.fragments.appointment.SelecteAppoTimeFragment;

/**
 * 选择医生服务时间: the free slots of the doctor in the "technicianId" extra (GetDoctWorkScheduler),
 * shown and picked as in the appointment time page; the chosen start time is returned as the long
 * extra "serviceTime" with result code 1.
 */
public class SelecteDoctorServiceTimeFragment extends SelecteAppoTimeFragment {
}
