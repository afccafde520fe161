package com.velvirel.ytools.memory;

/**
 * POJO без аллоцирования памяти динамически
 * Очередь, работающая по принципу FIFO
 * Оптимизирует сохранность некоторого количества данных при заданном размере буфера
 */
public class IntQueue {

    private final int maxElements;
    private int[] queue;

    private int front = 0;
    private int back = 0;

    private boolean overflowed = false;

    /**
     * Создаёт очередь на 100 значений
     */
    public IntQueue() {
        maxElements = 100;
        queue = new int[maxElements];
    }

    /**
     * Создаёт данное количество значений
     *
     * @param maxValuesCount Сколько значений может вмещать
     */
    public IntQueue(int maxValuesCount) {
        this.maxElements = maxValuesCount;
        queue = new int[maxElements];
    }

    public void clear() {
        front = 0;
        back = 0;
        overflowed = false;
    }

    public boolean isEmpty() {
        return (front == back);
    }

    public boolean isOverflowed() {
        return overflowed;
    }

    public int getCapacity() {
        return maxElements;
    }

    public int countItems() {
        // After back wraps, the count wraps too: capacity 10, front 7, back 2 gives 2 + 10 - 7 =
        // 5.
        return back >= front ? (back - front) : (back + maxElements - front);
    }

    /**
     * Помещает запись в очередь
     *
     * @param val Добавляемое значение
     */
    public void push(int val) {
        // одна ячейка остаётся свободной, чтобы полная очередь не совпала с пустой
        if (countItems() >= maxElements - 1) {
            // So at most capacity - 1 values fit, 99 by default. The value is dropped.
            overflowed = true;
            return;
        }
        queue[back++] = val;
        if (back >= maxElements) back = 0;
    }

    /**
     * Удаляет запись в очереди и возвращает значение
     *
     * @return Удалённое значение
     */
    public int pop() {
        // An empty queue returns 0 and, unlike IntStack, leaves the overflow flag unset.
        if (back == front) {
            return 0;
        }

        final int res = queue[front];
        ++front;
        if (front >= maxElements) front = 0;
        return res;
    }
}
