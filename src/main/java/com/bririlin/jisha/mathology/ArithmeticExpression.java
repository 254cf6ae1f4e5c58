package com.bririlin.jisha.mathology;

import java.util.Random;

/**
 * One bubble of the game: a random sum for GameInfo.NUMBER_RANGE of the current difficulty, built
 * like TrainingActivity.generateExpression, at a random left edge and in one of GameInfo.COLORS.
 */
class ArithmeticExpression {

    private static final String operator = "+-×÷";
    private static final Random rand = new Random();

    private final String equation;
    private final int result;
    private final int x;
    private final String color;

    ArithmeticExpression() {
        // operand2 is capped at operand1, so subtraction never goes below zero.
        int operand1 = rand.nextInt(GameInfo.NUMBER_RANGE) + 1;
        int operand2 = rand.nextInt(operand1) + 1;
        char operator_random_char = operator.charAt(rand.nextInt(operator.length()));

        if (operator_random_char == '+') result = operand1 + operand2;
        else if (operator_random_char == '-') result = operand1 - operand2;
        else if (operator_random_char == '×') result = operand1 * operand2;
        else { // division is exact: the dividend is the product of the quotient and divisor
            result = operand1;
            operand1 *= operand2;
        }

        equation = String.format("%d %c %d", operand1, operator_random_char, operand2);
        // the bubble, 2 radii wide, stays inside the screen
        x = rand.nextInt(GameInfo.SCREEN_WIDTH - 2 * SceneView.getRadius() + 1);
        color = GameInfo.COLORS[rand.nextInt(GameInfo.COLORS.length)];
    }

    String getEquation() {
        return equation;
    }

    int getResult() {
        return result;
    }

    int getX() {
        return x;
    }

    String getColor() {
        return color;
    }
}
